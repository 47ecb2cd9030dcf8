/*
 * Holds a street address that Room embeds as columns of its owner's row and that can move through
 * a Parcel. writeToParcel and createFromParcel handle the six strings in one fixed order, which
 * both must keep. Any field may be null and stays null across the Parcel.
 */
package coop.nisc.android.core.pojo.servicelocation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;

/**
 * A service location's street address, stored inside the service_locations row.
 */
public class GenericAddress implements Parcelable {

    /**
     * The column names address and address_2 differ from the field names, so queries must use the
     * column names.
     */
    @ColumnInfo(name = "address")
    private String addr1;
    @ColumnInfo(name = "address_2")
    private String addr2;
    /**
     * Fields without an annotation are stored under their own names.
     */
    private String city;
    private String state;
    private String zip;
    private String description;

    /**
     * Room and the CREATOR both build instances through this empty constructor and then fill in
     * the fields.
     */
    public GenericAddress() {
    }

    public String getAddr1() { return addr1; }
    public void setAddr1(String addr1) { this.addr1 = addr1; }
    public String getAddr2() { return addr2; }
    public void setAddr2(String addr2) { this.addr2 = addr2; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addr1);
        dest.writeString(addr2);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(description);
    }

    public static final Creator<GenericAddress> CREATOR = new Creator<GenericAddress>() {
        @Override
        public GenericAddress createFromParcel(Parcel in) {
            // Fields are set directly in write order: addr1, addr2, city, state, zip, description.
            GenericAddress address = new GenericAddress();
            address.addr1 = in.readString();
            address.addr2 = in.readString();
            address.city = in.readString();
            address.state = in.readString();
            address.zip = in.readString();
            address.description = in.readString();
            return address;
        }

        @Override
        public GenericAddress[] newArray(int size) {
            return new GenericAddress[size];
        }
    };
}
