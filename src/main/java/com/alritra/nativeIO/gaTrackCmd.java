/*
 * Forwards a tracking event: the "eventname_" entry names the event, and every other entry of the
 * dispatched map becomes a string parameter for SNSWrapper.gatrack.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Ga打点
 */
class gaTrackCmd implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Map<String, String> mapin = new HashMap<String, String>();
			String eventname_ = map.get("eventname_").toString();
			String k,v;
			Set<String> keySets = map.keySet();
			Iterator<String> ki = keySets.iterator();
			while(ki.hasNext()){
				k = ki.next();
				if(!"eventname_".equals(k)){
					// Values are turned into text, so a JSON number 3 arrives as "3.0". The
					// dispatcher's "cmd" entry is not excluded here and is sent along as a
					// parameter too.
					v = map.get(k).toString();
					
					mapin.put(k, v);
					Log.i(TAG, "打点测试 头疼头疼头疼:"+mapin.get(k));
				}
			}
			SNSWrapper.getInstance().gatrack(eventname_, mapin);
			
		} catch (Exception e) {
			e.printStackTrace();

		}

	}
}
