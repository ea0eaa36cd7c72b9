/*
 * Callback types that callers pass to SurveyAPI: every one receives onSuccess with a String, and
 * every one except SurveyInfoChanged also receives onFail.
 */
package com.alritra.survey;

public interface SdkCallback {

    interface Base {
        void onSuccess(String data);
    }

    interface SurveyInfoChanged extends Base {
        // 如需增加错误回调，在此添加错误回调方法，同SurveyInfo一样
    }

    interface SurveyInfo extends Base {

        void onFail(String error);
    }

    interface Survey extends Base {
        void onFail(String error);
    }

    interface ReSurvey extends Base {
        void onFail(String error);
    }
}
