/*
 * Picks one outcome for simulated ad testing and reports it through a listener. When the SDK
 * config's getRandomTest() is false the bound is 1, so nextInt always returns 0 and onNormal
 * fires. When it is true the bound is 3, so normal, error and a delayed timeout are equally
 * likely. Any exception falls back to onNormal.
 */
package com.ads.tuyooads.utils;

import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.timer.ADBoxTimer;

import java.util.Random;

public class ADBoxRandomTest {

    public static void randomTest(final ADBoxRandomTestListener randomTestListener){
        try {
            int ranSeed = 1;
            if(ThirdSDKManager.getInstance().getSdkConfig().getRandomTest()){
                ranSeed = ADBoxConstant.ADBOX_RANDOM_TEST_NUMBER;
            }
            SDKLog.i("ADBoxRandomTest 随机种子 ranSeed: " + ranSeed);
            Random rand = new Random();
            int ranNum = rand.nextInt(ranSeed);
            switch (ranNum) {
                case 0:
                    SDKLog.i("ADBoxRandomTest 随机触发正常事件 onNormal");
                    randomTestListener.onNormal();
                    break;
                case 1:
                    SDKLog.i("ADBoxRandomTest 随机触发报错事件 onError");
                    randomTestListener.onError();
                    break;
                case 2:
                    SDKLog.i("ADBoxRandomTest 随机触发超时事件 onTimeOut");
                    // The timeout arrives ADBOX_TIMEOUT_TEST later on the main thread; this timer
                    // cancels itself after firing, and no reference to it is kept.
                    ADBoxTimer adBoxTimer = new ADBoxTimer();
                    adBoxTimer.createAdTimer(ADBoxConstant.ADBOX_TIMEOUT_TEST, new ADBoxTimerListener() {
                        @Override
                        public void onTimeOut() {
                            randomTestListener.onTimeout();
                        }
                    });
                    break;
                default:
                    SDKLog.i("ADBoxRandomTest 无随机触发事件");
                    break;
            }
        }catch (Exception ex){
            SDKLog.i("ADBoxRandomTest 随机触发事件异常");
            ex.printStackTrace();
            // A null listener already makes the switch throw, so this check keeps the fallback
            // from throwing a second time.
            if(randomTestListener != null){
                randomTestListener.onNormal();
            }
        }
    }

    public interface ADBoxRandomTestListener{
        void onTimeout();
        void onNormal();
        void onError();
    }
}
