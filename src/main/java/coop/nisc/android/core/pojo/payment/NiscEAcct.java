/*
 * Carries one stored payment method between Android components as a Parcelable in three layers.
 * The outer record holds the gateway ids, an Account holds the card or bank details and the
 * holder's address, and a Bank holds the routing number. Each class writes its fields in a fixed
 * order, and its CREATOR reads them back in that same order, one by one, into an instance made by
 * the no-argument constructor. The outer record nests the other two with writeParcelable, so each
 * nested class needs its own CREATOR.
 */
package coop.nisc.android.core.pojo.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment method stored at the payment gateway: a card or a bank account, with its holder's
 * name and billing address. Card number and expiry are sent encrypted.
 */
public class NiscEAcct implements Parcelable {

    private String companyID;
    private String customerNbr;
    private String accountNbr;
    private String paymentAppCd;
    private Boolean cardSw;
    private String storedRefCustomerNbr;
    private String userName;
    /** When a recurring payment method was cancelled (epoch millis); null or 0 when it is not. */
    private Long cancelDate;
    /**
     * These start as empty instances, so a new record always has somewhere to put card, address
     * and routing details. Only setAccount(null), setBank(null) or a parcel that carried null
     * leaves them null.
     */
    private Account account = new Account();
    private Bank bank = new Bank();

    /**
     * CREATOR builds each unparcelled record through this constructor before setting its fields
     * directly.
     */
    public NiscEAcct() {
    }

    public String getCompanyID() { return companyID; }
    public void setCompanyID(String companyID) { this.companyID = companyID; }
    public String getCustomerNbr() { return customerNbr; }
    public void setCustomerNbr(String customerNbr) { this.customerNbr = customerNbr; }
    public String getAccountNbr() { return accountNbr; }
    public void setAccountNbr(String accountNbr) { this.accountNbr = accountNbr; }
    public String getPaymentAppCd() { return paymentAppCd; }
    public void setPaymentAppCd(String paymentAppCd) { this.paymentAppCd = paymentAppCd; }
    /** True for a card, false for a bank account; null when unknown. */
    public Boolean isCardSw() { return cardSw; }
    public void setCardSw(Boolean cardSw) { this.cardSw = cardSw; }
    public String getStoredRefCustomerNbr() { return storedRefCustomerNbr; }
    public void setStoredRefCustomerNbr(String storedRefCustomerNbr) { this.storedRefCustomerNbr = storedRefCustomerNbr; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    /**
     * Both null and 0 mean not cancelled, so a caller checking this must handle both.
     */
    public Long getCancelDate() { return cancelDate; }
    public void setCancelDate(Long cancelDate) { this.cancelDate = cancelDate; }
    public Account getAccount() { return account; }
    public void setAccount(Account account) { this.account = account; }
    public Bank getBank() { return bank; }
    public void setBank(Bank bank) { this.bank = bank; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is a contract with createFromParcel below. Adding, removing or
        // reordering a field on one side only would shift every later read onto the wrong value.
        dest.writeString(companyID);
        dest.writeString(customerNbr);
        dest.writeString(accountNbr);
        dest.writeString(paymentAppCd);
        // writeValue, rather than a primitive write, keeps a null Boolean distinct from false
        // across the parcel.
        dest.writeValue(cardSw);
        dest.writeString(storedRefCustomerNbr);
        dest.writeString(userName);
        // The same holds for cancelDate: writeValue keeps null apart from a real Long, including
        // 0.
        dest.writeValue(cancelDate);
        // Each nested object is written with its class name, so the reader needs a class loader
        // that can find Account and Bank.
        dest.writeParcelable(account, flags);
        dest.writeParcelable(bank, flags);
    }

    /**
     * Rebuilds a record by reading the fields in exactly the order writeToParcel wrote them.
     */
    public static final Creator<NiscEAcct> CREATOR = new Creator<NiscEAcct>() {
        @Override
        public NiscEAcct createFromParcel(Parcel in) {
            // This class's own loader is passed to every readValue and readParcelable call, which
            // is what lets the nested Account and Bank classes be found.
            ClassLoader loader = NiscEAcct.class.getClassLoader();
            NiscEAcct acct = new NiscEAcct();
            acct.companyID = in.readString();
            acct.customerNbr = in.readString();
            acct.accountNbr = in.readString();
            acct.paymentAppCd = in.readString();
            // readValue returns null when null was written, so an unset cardSw stays null rather
            // than becoming false.
            acct.cardSw = (Boolean) in.readValue(loader);
            acct.storedRefCustomerNbr = in.readString();
            acct.userName = in.readString();
            acct.cancelDate = (Long) in.readValue(loader);
            // A nested object written as null comes back null here and replaces the empty default
            // the constructor made.
            acct.account = in.readParcelable(loader);
            acct.bank = in.readParcelable(loader);
            return acct;
        }

        @Override
        public NiscEAcct[] newArray(int size) {
            return new NiscEAcct[size];
        }
    };

    /**
     * The card or bank account itself and the holder's billing address.
     */
    public static class Account implements Parcelable {

        private String firstName;
        private String lastName;
        private String addr1;
        private String addr2;
        private String city;
        private String state;
        /**
         * Unlike the other strings, zip starts non-null, so getZip on a new Account never gives
         * null. setZip(null), or a parcel that carried null, can still make it null.
         */
        private String zip = "";
        private String description;
        private String maskedNbr;
        private String actualNbr;
        private String expireMthYr;
        private String creditCardType;
        private String cardAcctType;
        /**
         * Starts as false rather than null. The parcel keeps whatever was set, null included,
         * because it is written with writeValue.
         */
        private Boolean businessAcctSw = false;

        public String getFirstName() { return firstName; }
        public void setFirstName(String firstName) { this.firstName = firstName; }
        public String getLastName() { return lastName; }
        public void setLastName(String lastName) { this.lastName = lastName; }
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
        public String getMaskedNbr() { return maskedNbr; }
        public void setMaskedNbr(String maskedNbr) { this.maskedNbr = maskedNbr; }
        public String getActualNbr() { return actualNbr; }
        public void setActualNbr(String actualNbr) { this.actualNbr = actualNbr; }
        /** Expiry as MMYYYY. */
        public String getExpireMthYr() { return expireMthYr; }
        public void setExpireMthYr(String expireMthYr) { this.expireMthYr = expireMthYr; }
        /** A CreditCardType name. */
        public String getCreditCardType() { return creditCardType; }
        public void setCreditCardType(String creditCardType) { this.creditCardType = creditCardType; }
        /** A CardAcctType name. */
        public String getCardAcctType() { return cardAcctType; }
        public void setCardAcctType(String cardAcctType) { this.cardAcctType = cardAcctType; }
        public Boolean getBusinessAcctSw() { return businessAcctSw; }
        public void setBusinessAcctSw(Boolean businessAcctSw) { this.businessAcctSw = businessAcctSw; }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The same ordering contract holds as in the outer class: createFromParcel below reads
            // these fourteen fields in exactly this sequence.
            dest.writeString(firstName);
            dest.writeString(lastName);
            dest.writeString(addr1);
            dest.writeString(addr2);
            dest.writeString(city);
            dest.writeString(state);
            dest.writeString(zip);
            dest.writeString(description);
            dest.writeString(maskedNbr);
            dest.writeString(actualNbr);
            dest.writeString(expireMthYr);
            dest.writeString(creditCardType);
            dest.writeString(cardAcctType);
            dest.writeValue(businessAcctSw);
        }

        public static final Creator<Account> CREATOR = new Creator<Account>() {
            @Override
            public Account createFromParcel(Parcel in) {
                // Fields are set directly after the no-argument constructor, so whatever the
                // parcel holds overwrites the zip and businessAcctSw defaults.
                Account account = new Account();
                account.firstName = in.readString();
                account.lastName = in.readString();
                account.addr1 = in.readString();
                account.addr2 = in.readString();
                account.city = in.readString();
                account.state = in.readString();
                account.zip = in.readString();
                account.description = in.readString();
                account.maskedNbr = in.readString();
                account.actualNbr = in.readString();
                account.expireMthYr = in.readString();
                account.creditCardType = in.readString();
                account.cardAcctType = in.readString();
                // A null written above comes back null, not false.
                account.businessAcctSw = (Boolean) in.readValue(Account.class.getClassLoader());
                return account;
            }

            @Override
            public Account[] newArray(int size) {
                return new Account[size];
            }
        };
    }

    /**
     * The bank of a checking or savings account.
     */
    public static class Bank implements Parcelable {

        /**
         * The routing number is the only field, so the parcel holds a single string.
         */
        private String routingNbr;

        public String getRoutingNbr() { return routingNbr; }
        public void setRoutingNbr(String routingNbr) { this.routingNbr = routingNbr; }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(routingNbr);
        }

        public static final Creator<Bank> CREATOR = new Creator<Bank>() {
            @Override
            public Bank createFromParcel(Parcel in) {
                // Reads back the one string writeToParcel wrote; null stays null.
                Bank bank = new Bank();
                bank.routingNbr = in.readString();
                return bank;
            }

            @Override
            public Bank[] newArray(int size) {
                return new Bank[size];
            }
        };
    }
}
