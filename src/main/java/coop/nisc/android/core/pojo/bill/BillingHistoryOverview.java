/*
 * A read-only bill history entry that moves between screens as a Parcel. writeToParcel and
 * createFromParcel handle the fields in the same order, including the nested Adjustment list,
 * which goes through the Adjustment CREATOR. There are getters but no setters, so values arrive
 * only through direct field assignment, as in CREATOR.
 */
package coop.nisc.android.core.pojo.bill;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One bill in an account's billing history, with the adjustments made to it.
 */
public class BillingHistoryOverview implements Parcelable {

    private String acctNbr;
    private long billingDateTimestamp;
    private String pdfBillUrl;
    private String billProcessUuid;
    /**
     * The amounts default to zero, so a bill without them reads as 0 rather than null.
     */
    private BigDecimal adjustedBillAmount = BigDecimal.ZERO;
    private BigDecimal totalAdjustments = BigDecimal.ZERO;
    private boolean billInsertsExist;
    private boolean showViewBill;
    /**
     * Starts empty, and its getter still guards against a null assigned later.
     */
    private List<Adjustment> billingHistoryAdjustments = new ArrayList<>();

    public BillingHistoryOverview() {
    }

    public String getAcctNbr() { return acctNbr; }
    public long getBillingDateTimestamp() { return billingDateTimestamp; }
    public String getPdfBillUrl() { return pdfBillUrl; }
    public String getBillProcessUuid() { return billProcessUuid; }
    public BigDecimal getAdjustedBillAmount() { return adjustedBillAmount; }
    public BigDecimal getTotalAdjustments() { return totalAdjustments; }
    public boolean getBillInsertsExist() { return billInsertsExist; }

    /** Whether the bill of this period may be viewed at all. */
    public boolean showViewBillExists() { return showViewBill; }

    /**
     * Returns a new empty list when the field is null, so callers never see null. That empty list
     * is not stored, so adding to it changes nothing.
     */
    public List<Adjustment> getBillingHistoryAdjustments() {
        return billingHistoryAdjustments == null ? new ArrayList<>() : billingHistoryAdjustments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(acctNbr);
        dest.writeLong(billingDateTimestamp);
        dest.writeString(pdfBillUrl);
        dest.writeString(billProcessUuid);
        // BigDecimal goes through Java serialization, and createFromParcel casts it back.
        dest.writeSerializable(adjustedBillAmount);
        dest.writeSerializable(totalAdjustments);
        // Booleans travel as 1 or 0, and any nonzero value reads back as true.
        dest.writeInt(billInsertsExist ? 1 : 0);
        dest.writeInt(showViewBill ? 1 : 0);
        // Written through the getter, so a null list goes out as empty.
        dest.writeTypedList(getBillingHistoryAdjustments());
    }

    public static final Creator<BillingHistoryOverview> CREATOR = new Creator<BillingHistoryOverview>() {
        @Override
        public BillingHistoryOverview createFromParcel(Parcel in) {
            // Starts from the no-argument constructor and assigns the fields directly, in the
            // order writeToParcel wrote them.
            BillingHistoryOverview overview = new BillingHistoryOverview();
            overview.acctNbr = in.readString();
            overview.billingDateTimestamp = in.readLong();
            overview.pdfBillUrl = in.readString();
            overview.billProcessUuid = in.readString();
            overview.adjustedBillAmount = (BigDecimal) in.readSerializable();
            overview.totalAdjustments = (BigDecimal) in.readSerializable();
            overview.billInsertsExist = in.readInt() != 0;
            overview.showViewBill = in.readInt() != 0;
            // Each element is rebuilt with Adjustment.CREATOR, mirroring writeTypedList.
            overview.billingHistoryAdjustments = in.createTypedArrayList(Adjustment.CREATOR);
            return overview;
        }

        @Override
        public BillingHistoryOverview[] newArray(int size) {
            return new BillingHistoryOverview[size];
        }
    };

    /**
     * A charge adjustment applied to the bill.
     */
    public static class Adjustment implements Parcelable {

        private String adjustedChargeDescription;
        /**
         * Defaults to zero, like the parent's amounts.
         */
        private BigDecimal adjustedChargeAmount = BigDecimal.ZERO;

        public String getAdjustedChargeDescription() { return adjustedChargeDescription; }
        public BigDecimal getAdjustedChargeAmount() { return adjustedChargeAmount; }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // createFromParcel reads the description and then the amount, in this order.
            dest.writeString(adjustedChargeDescription);
            dest.writeSerializable(adjustedChargeAmount);
        }

        public static final Creator<Adjustment> CREATOR = new Creator<Adjustment>() {
            @Override
            public Adjustment createFromParcel(Parcel in) {
                Adjustment adjustment = new Adjustment();
                adjustment.adjustedChargeDescription = in.readString();
                adjustment.adjustedChargeAmount = (BigDecimal) in.readSerializable();
                return adjustment;
            }

            @Override
            public Adjustment[] newArray(int size) {
                return new Adjustment[size];
            }
        };
    }
}
