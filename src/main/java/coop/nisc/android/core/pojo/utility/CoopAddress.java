/*
 * Read-only co-op address with getters and neither setters nor a constructor. Its private fields
 * can be filled only by reflection, such as Gson parsing; otherwise the strings stay null and
 * addressType stays 0.
 */
package coop.nisc.android.core.pojo.utility;

/**
 * An address of the co-op; addressType 1 is named by its own name, 2 is the co-op's office.
 */
public class CoopAddress {

    private String name;
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String state;
    private String zip;
    /**
     * 0 when absent from the parsed data, a value neither described type uses.
     */
    private int addressType;

    public String getName() {
        return name;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public int getAddressType() {
        return addressType;
    }
}
