/*
 * Represents a service location both as a Room row in service_locations and as a Parcelable passed
 * between components. Room stores the scalar fields, the status and the rate schedule list, and
 * flattens the embedded ServiceLocationId and GenericAddress into the same row. Meters, service
 * points and the meter number map are marked @Ignore and must be attached after loading.
 * writeToParcel and createFromParcel walk the fields in one fixed order that both must keep, with
 * a presence flag so that null meters survive the round trip.
 */
package coop.nisc.android.core.pojo.servicelocation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import coop.nisc.android.core.pojo.meter.Meter;
import coop.nisc.android.core.pojo.service.ServicePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A place where an account receives service, with its meters and service points. Meters, service
 * points and the meter number to base id map are filled in after loading and are not stored in
 * this table.
 */
@Entity(tableName = ServiceLocation.TABLE_NAME)
public class ServiceLocation implements Parcelable {

    public static final String TABLE_NAME = "service_locations";

    private String location;
    @ColumnInfo(name = "status")
    private ServiceStatus serviceStatus;
    @ColumnInfo(name = "active_rate_schedules")
    private List<String> activeRateSchedules = new ArrayList<>();
    @ColumnInfo(name = "service_type")
    private String serviceType = "";
    @ColumnInfo(name = "account_number")
    private long accountNumber;
    @ColumnInfo(name = "emergency_address")
    private String emergencyAddress;
    /**
     * Room assigns this on insert because autoGenerate is set, so 0 marks an unsaved row.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_ID")
    private long id;
    /**
     * Embedded fields become columns of this table, so their column names must not clash with the
     * ones declared here.
     */
    @Embedded
    private ServiceLocationId serviceLocationId = new ServiceLocationId("");
    @Embedded
    private GenericAddress address = new GenericAddress();
    /**
     * The meter list starts null, unlike servicePoints and the map, which start empty, so
     * getMeters can return null.
     */
    @Ignore
    private ArrayList<Meter> meters;
    @Ignore
    private ArrayList<ServicePoint> servicePoints = new ArrayList<>();
    @Ignore
    private Map<String, String> meterNumbersToExternalMeterBaseIds = new HashMap<>();

    public ServiceLocation() {
    }

    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public ServiceStatus getServiceStatus() { return serviceStatus; }
    public void setServiceStatus(ServiceStatus serviceStatus) { this.serviceStatus = serviceStatus; }
    public List<String> getActiveRateSchedules() { return activeRateSchedules; }
    public void setActiveRateSchedules(List<String> activeRateSchedules) { this.activeRateSchedules = activeRateSchedules; }
    public String getServiceType() { return serviceType; }
    public void setServiceType(String serviceType) { this.serviceType = serviceType; }
    public long getAccountNumber() { return accountNumber; }
    public void setAccountNumber(long accountNumber) { this.accountNumber = accountNumber; }
    public String getEmergencyAddress() { return emergencyAddress; }
    public void setEmergencyAddress(String emergencyAddress) { this.emergencyAddress = emergencyAddress; }
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public ServiceLocationId getServiceLocationId() { return serviceLocationId; }
    public void setServiceLocationId(ServiceLocationId serviceLocationId) { this.serviceLocationId = serviceLocationId; }
    public GenericAddress getAddress() { return address; }
    public void setAddress(GenericAddress address) { this.address = address; }
    public ArrayList<Meter> getMeters() { return meters; }
    public void setMeters(ArrayList<Meter> meters) { this.meters = meters; }
    public ArrayList<ServicePoint> getServicePoints() { return servicePoints; }
    public void setServicePoints(ArrayList<ServicePoint> servicePoints) { this.servicePoints = servicePoints; }
    public Map<String, String> getMeterNumbersToExternalMeterBaseIds() { return meterNumbersToExternalMeterBaseIds; }
    public void setMeterNumbersToExternalMeterBaseIds(Map<String, String> map) { this.meterNumbersToExternalMeterBaseIds = map; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(location);
        // The status goes as its enum name, with null kept as null; createFromParcel turns it back
        // with valueOf, which throws on a name that ServiceStatus lacks.
        dest.writeString(serviceStatus == null ? null : serviceStatus.name());
        dest.writeStringList(activeRateSchedules);
        dest.writeString(serviceType);
        dest.writeLong(accountNumber);
        dest.writeString(emergencyAddress);
        dest.writeLong(id);
        dest.writeParcelable(serviceLocationId, flags);
        dest.writeParcelable(address, flags);
        // The flag tells createFromParcel whether a meter list follows, so a null list reads back
        // as null and an empty list reads back as empty.
        dest.writeInt(meters == null ? 0 : 1);
        if (meters != null) {
            dest.writeTypedList(meters);
        }
        dest.writeTypedList(servicePoints);
        // The map is written with its keys and values, and createFromParcel reads it into a fresh
        // HashMap, so the read copy is always a HashMap whatever map type was set.
        dest.writeMap(meterNumbersToExternalMeterBaseIds);
    }

    public static final Creator<ServiceLocation> CREATOR = new Creator<ServiceLocation>() {
        @Override
        public ServiceLocation createFromParcel(Parcel in) {
            ClassLoader loader = ServiceLocation.class.getClassLoader();
            ServiceLocation serviceLocation = new ServiceLocation();
            serviceLocation.location = in.readString();
            String status = in.readString();
            serviceLocation.serviceStatus = status == null ? null : ServiceStatus.valueOf(status);
            serviceLocation.activeRateSchedules = in.createStringArrayList();
            serviceLocation.serviceType = in.readString();
            serviceLocation.accountNumber = in.readLong();
            serviceLocation.emergencyAddress = in.readString();
            serviceLocation.id = in.readLong();
            // readParcelable uses this class's loader to find the ServiceLocationId and
            // GenericAddress creators.
            serviceLocation.serviceLocationId = in.readParcelable(loader);
            serviceLocation.address = in.readParcelable(loader);
            // This check matches the flag written before the meters; without it, every later read
            // would be misaligned.
            if (in.readInt() != 0) {
                serviceLocation.meters = in.createTypedArrayList(Meter.CREATOR);
            }
            serviceLocation.servicePoints = in.createTypedArrayList(ServicePoint.CREATOR);
            HashMap<String, String> map = new HashMap<>();
            // readMap fills the given map in place, using the loader for its values.
            in.readMap(map, loader);
            serviceLocation.meterNumbersToExternalMeterBaseIds = map;
            return serviceLocation;
        }

        @Override
        public ServiceLocation[] newArray(int size) {
            return new ServiceLocation[size];
        }
    };
}
