/*
 * A value type for an account key that can travel in a Parcel and compares by value. Every field
 * starts non-null except systemID, which Room skips through @Ignore. The Parcel constructor and
 * writeToParcel must handle the fields in the same order. equals and hashCode cover all seven
 * fields, so a new field must be added in all four places.
 */
package coop.nisc.android.core.pojo.account;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Ignore;

import coop.nisc.android.core.pojo.industry.SystemOfRecord;

import java.util.Objects;

/**
 * Identifies an account: its number, its customer, the provider (service type) and the system of
 * record that holds it.
 */
public class AccountId implements Parcelable {

    /**
     * Boxed, so the setters and a Parcel round trip can carry null; the defaults are 0 and empty
     * strings.
     */
    private Long acctNbr = 0L;
    private Long custNbr = 0L;
    private String provider = "";
    private SystemOfRecord systemOfRecord = SystemOfRecord.UTILITY;
    private String enterpriseId = "";
    private String companyId = "";
    /**
     * Room does not store it, but it is still written to the Parcel and counts in equality.
     */
    @Ignore
    private SystemId systemID;

    public AccountId() {
    }

    protected AccountId(Parcel in) {
        // readValue restores a null as well as a number, matching writeValue.
        acctNbr = (Long) in.readValue(Long.class.getClassLoader());
        custNbr = (Long) in.readValue(Long.class.getClassLoader());
        provider = in.readString();
        String sor = in.readString();
        // The enum travels as its name. A null name gives a null systemOfRecord, and an unknown
        // name makes valueOf throw.
        systemOfRecord = sor == null ? null : SystemOfRecord.valueOf(sor);
        enterpriseId = in.readString();
        companyId = in.readString();
        systemID = in.readParcelable(SystemId.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(acctNbr);
        dest.writeValue(custNbr);
        dest.writeString(provider);
        // Writes null for a null enum, which the reader's null check pairs with.
        dest.writeString(systemOfRecord == null ? null : systemOfRecord.name());
        dest.writeString(enterpriseId);
        dest.writeString(companyId);
        dest.writeParcelable(systemID, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountId> CREATOR = new Creator<AccountId>() {
        @Override
        public AccountId createFromParcel(Parcel in) {
            return new AccountId(in);
        }

        @Override
        public AccountId[] newArray(int size) {
            return new AccountId[size];
        }
    };

    public Long getAcctNbr() {
        return acctNbr;
    }

    public void setAcctNbr(Long acctNbr) {
        this.acctNbr = acctNbr;
    }

    public Long getCustNbr() {
        return custNbr;
    }

    public void setCustNbr(Long custNbr) {
        this.custNbr = custNbr;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public SystemOfRecord getSystemOfRecord() {
        return systemOfRecord;
    }

    public void setSystemOfRecord(SystemOfRecord systemOfRecord) {
        this.systemOfRecord = systemOfRecord;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public SystemId getSystemID() {
        return systemID;
    }

    public void setSystemID(SystemId systemID) {
        this.systemID = systemID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AccountId)) return false;
        AccountId other = (AccountId) o;
        // systemOfRecord is compared with == because enum constants are singletons. The other
        // fields go through Objects.equals, so two null fields match.
        return Objects.equals(acctNbr, other.acctNbr) && Objects.equals(custNbr, other.custNbr)
                && Objects.equals(provider, other.provider) && systemOfRecord == other.systemOfRecord
                && Objects.equals(enterpriseId, other.enterpriseId) && Objects.equals(companyId, other.companyId)
                && Objects.equals(systemID, other.systemID);
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, so equal ids hash alike, for example as HashMap
        // keys.
        return Objects.hash(acctNbr, custNbr, provider, systemOfRecord, enterpriseId, companyId, systemID);
    }
}
