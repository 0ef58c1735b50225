/*
 * Holds one typed search value together with a system name and a display label. Subclasses supply
 * decode and encode, so setEncodedValue and getEncodedValue carry the value through text. toString
 * renders it as label=encoded value, which subclasses may override.
 */
package eelk.koguja.search;

public abstract class Criterion<D> {

    protected String systemName;
    protected String userName;
    private D value;

    public Criterion() {
    }

    public Criterion(String systemName, String userName) {
        this.systemName = systemName;
        this.userName = userName;
    }

    public String getSystemName() {
        return systemName;
    }

    public String getUserName() {
        return userName;
    }

    public abstract D decode(String value);

    public abstract String encode(D value);

    public String getEncodedValue() {
        return encode(this.value);
    }

    public void setEncodedValue(String encodedValue) {
        setValue(decode(encodedValue));
    }

    public D getValue() {
        return value;
    }

    public void setValue(D value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return getUserName() + "=" + encode(getValue());
    }
}
