package com.fenvovel;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * isSpeaking is neither transient nor private, so it travels with sign, desc and image whenever
 * the object is serialized.
 */
@Keep
public class Sign implements Serializable {
    String sign;
    String desc;
    String image;
    /**
     * Set while TextToSpeech reads this sign, so a second tap on its speaker stops it.
     */
    public boolean isSpeaking;

    public Sign() {
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
