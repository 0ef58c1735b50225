/*
 * Float criterion whose decode and encode delegate wholly to Util.strToFloat and Util.floatToStr.
 */
package eelk.koguja.search;

import eelk.koguja.util.Util;

public class CriterionFlt extends Criterion<Float> {

    public CriterionFlt(String systemName, String userName) {
        super(systemName, userName);
    }

    @Override
    public Float decode(String value) {
        return Util.strToFloat(value);
    }

    @Override
    public String encode(Float value) {
        return Util.floatToStr(value);
    }
}
