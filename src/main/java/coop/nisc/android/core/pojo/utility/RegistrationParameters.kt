/*
 * Carries registration and password-policy settings, with JSON keys mapped by Gson's
 * SerializedName where they differ from property names, and passes them between Android components
 * as a Parcelable. writeToParcel flattens the eighteen properties into a fixed sequence of ints
 * and strings. The private constructor reads them back in that same sequence, and CREATOR exposes
 * that constructor to the platform. Booleans travel as 1 or 0, and each nullable Int is preceded
 * by a presence flag, so adding, removing or reordering a property means changing both sides
 * identically.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import coop.nisc.android.core.annotation.Mockable

/**
 * POJO holding the registration parameters.
 */
@Mockable
data class RegistrationParameters(

    @SerializedName("ssnRequired")
    var isSsnRequired: Boolean = false,

    @SerializedName("registerDoNotAllow")
    var isRegisterDoNotAllow: Boolean = false,

    @SerializedName("securityQuestionsListBox")
    var securityQuestions: String = "",

    var numberOfSecurityQuestionsRequired: Int? = null,

    @SerializedName("lostCredentialsSecurityQuestionsListBox")
    var lostCredentialsSecurityQuestions: String = "",

    var lostCredentialsNumberOfSecurityQuestionsRequired: Int? = null,

    @SerializedName("hintQuestionsToPrompt")
    var numberOfHintQuestionsToPrompt: Int? = null,

    var registrationNotAllowedMessage: String = "",

    var minimumPasswordLength: Int = 0,

    var maximumPasswordLength: Int = 0,

    val registrationConfirmationScreenTitle: String = "",

    val registrationConfirmationMessage: String = "",

    var minimumPasswordNumericCharacters: Int = 0,

    var minimumPasswordSpecialCharacters: Int = 0,

    var minimumPasswordUppercaseCharacters: Int = 0,

    var cpniPasswordLabel: String = "",

    var failedLoginLockoutLimit: Int? = null,

    var requireAccountNumberOnPasswordReset: Boolean = false
) : Parcelable {
    /**
     * Arguments are read positionally in the exact order writeToParcel writes them, so one
     * mismatch shifts every later value. Kotlin evaluates arguments left to right, which
     * guarantees each presence flag is read before its value. The non-null assertions on strings
     * throw if a null string was written.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt() != 0
    )

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flags argument is ignored, and every property is written in the same order regardless.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (this.isSsnRequired) 1 else 0)
        parcel.writeInt(if (this.isRegisterDoNotAllow) 1 else 0)
        parcel.writeString(this.securityQuestions)

        // This is the presence-flag encoding: 5 is written as [1, 5] and read back as 5, while
        // null is written as [0] and read back as null.
        if (this.numberOfSecurityQuestionsRequired == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.numberOfSecurityQuestionsRequired!!)
        }

        parcel.writeString(this.lostCredentialsSecurityQuestions)

        if (this.lostCredentialsNumberOfSecurityQuestionsRequired == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.lostCredentialsNumberOfSecurityQuestionsRequired!!)
        }

        if (this.numberOfHintQuestionsToPrompt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.numberOfHintQuestionsToPrompt!!)
        }

        parcel.writeString(this.registrationNotAllowedMessage)
        parcel.writeInt(this.minimumPasswordLength)
        parcel.writeInt(this.maximumPasswordLength)
        parcel.writeString(this.registrationConfirmationScreenTitle)
        parcel.writeString(this.registrationConfirmationMessage)
        parcel.writeInt(this.minimumPasswordNumericCharacters)
        parcel.writeInt(this.minimumPasswordSpecialCharacters)
        parcel.writeInt(this.minimumPasswordUppercaseCharacters)
        parcel.writeString(this.cpniPasswordLabel)

        // The lockout limit uses the same flag-then-value encoding as the other nullable counts.
        if (this.failedLoginLockoutLimit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.failedLoginLockoutLimit!!)
        }

        // This is the last value written, so it must remain the last argument read by the
        // constructor.
        parcel.writeInt(if (this.requireAccountNumberOnPasswordReset) 1 else 0)
    }

    /**
     * createFromParcel delegates to the private constructor, and newArray returns a null-filled
     * array of the requested size.
     */
    class Creator : Parcelable.Creator<RegistrationParameters> {
        override fun createFromParcel(parcelIn: Parcel): RegistrationParameters {
            return RegistrationParameters(parcelIn)
        }

        override fun newArray(size: Int): Array<RegistrationParameters?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a real static field, the form in which the Android
         * Parcelable mechanism looks it up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RegistrationParameters> = Creator()
    }
}
