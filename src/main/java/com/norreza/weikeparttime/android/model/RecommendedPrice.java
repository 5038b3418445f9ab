/*
 * Holds the recommended price for each task mode as strings, so no value is parsed or
 * range-checked here. Being Serializable, it can travel whole inside an Intent or Bundle.
 */
package com.norreza.weikeparttime.android.model;

import java.io.Serializable;

/**
 * 子行业各种任务模式的推荐价格。
 */
public class RecommendedPrice implements Serializable {
    /**
     * A fixed UID keeps earlier serialized instances readable after compatible changes such as
     * adding a field. A computed UID would change with the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String directHire; // direct_hire
    private String hire;
    private String tender;
    private String preward;
    private String mreward;
    private String sreward;

    public void setDirectHire(String directHire) {
        this.directHire = directHire;
    }

    public void setHire(String hire) {
        this.hire = hire;
    }

    public void setTender(String tender) {
        this.tender = tender;
    }

    public void setPreward(String preward) {
        this.preward = preward;
    }

    public void setMreward(String mreward) {
        this.mreward = mreward;
    }

    public void setSreward(String sreward) {
        this.sreward = sreward;
    }
}
