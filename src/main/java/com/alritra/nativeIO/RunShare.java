package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * WeChat share: a picture when "pic" is given, a link with an icon file when "path" is given, else a link with the app icon.
 */
class RunShare implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // Accepts "1" or "1.0". The cast cuts off fractions, so 1.9 gives 1.
            int type = (int) Double.parseDouble(map.get("type").toString());
            // "pic" wins over "path". room, prize and url are read only on the link branches, so a
            // picture share needs none of them.
            if (map.containsKey("pic")) {
                String title = map.get("title").toString();
                String des = map.get("des").toString();
                String pic = map.get("pic").toString();
                SNSWrapper.weixinShareWithPic(title, des, pic, type);
            } else {
                String room = map.get("room").toString();
                String prize = map.get("prize").toString();
                String url = map.get("url").toString();
                if (map.containsKey("path")) {
                    String path = map.get("path").toString();
                    SNSWrapper.weixinShareWithIconFile(room, prize, url, path, type);
                } else {
                    SNSWrapper.weixinShare(room, prize, url, type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
