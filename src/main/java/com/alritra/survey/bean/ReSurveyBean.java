/*
 * Holds the new citizen id and name to verify, together with the previously verified id and name
 * that a second verification needs. It comes with a builder that fills one instance.
 */
package com.alritra.survey.bean;

public class ReSurveyBean {

    /**
     * 要认证的账号身份证id
     */
    private String citizenId;
    /**
     * 要认证用户的真实姓名
     */
    private String citizenName;
    /**
     * 下次二次认证时，需要使用之前认证的账号身份证id
     */
    private String oldCitizenId;
    /**
     * 下次二次认证时，需要使用之前认证的账号的姓名
     */
    private String oldCitizenName;

    public String getCitizenId() {
        return citizenId;
    }

    public void setCitizenId(String citizenId) {
        this.citizenId = citizenId;
    }

    public String getCitizenName() {
        return citizenName;
    }

    public void setCitizenName(String citizenName) {
        this.citizenName = citizenName;
    }

    public String getOldCitizenId() {
        return oldCitizenId;
    }

    public String getOldCitizenName() {
        return oldCitizenName;
    }

    public void setOldCitizenId(String oldCitizenId) {
        this.oldCitizenId = oldCitizenId;
    }

    public void setOldCitizenName(String oldCitizenName) {
        this.oldCitizenName = oldCitizenName;
    }

    /**
     * Fills a single ReSurveyBean through its setters and returns it from build.
     */
    public static class Builder {

        ReSurveyBean reSurveyBean = new ReSurveyBean();

        /**
         * All four fields start as empty strings, so a caller that sets only the new identity
         * still gets non-null old values.
         */
        public Builder() {
            reSurveyBean.setCitizenId("");
            reSurveyBean.setCitizenName("");
            reSurveyBean.setOldCitizenId("");
            reSurveyBean.setOldCitizenName("");
        }

        /**
         * Passing null here overwrites the empty default with null.
         */
        public Builder withCitizenId(String citizenId) {
            reSurveyBean.setCitizenId(citizenId);
            return this;
        }

        public Builder withCitizenName(String citizenName) {
            reSurveyBean.setCitizenName(citizenName);
            return this;
        }

        public Builder withOldCitizenId(String oldCitizenId) {
            reSurveyBean.setOldCitizenId(oldCitizenId);
            return this;
        }

        public Builder withOldCitizenName(String oldCitizenName) {
            reSurveyBean.setOldCitizenName(oldCitizenName);
            return this;
        }

        /**
         * Returns the builder's own object rather than a new one, so later with-calls on the same
         * builder modify a bean already returned.
         */
        public ReSurveyBean build() {
            return reSurveyBean;
        }

    }
}
