/*
 * Resolves the co-op's primary color and primary text color as color strings and applies them to
 * buttons, image views, tab and text-field state drawables, EditText cursor and selection handles,
 * and action mode bars. Each apply method calls getPrimaryColor or getPrimaryTextColor and turns
 * the result into a color int with Color.parseColor. Nothing is cached, so every call resolves the
 * colors again through the injector and the current configuration. Several helpers reach private
 * fields or methods of framework and Material classes through reflection.
 */
package coop.nisc.android.core.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.view.ActionMode
import androidx.appcompat.view.StandaloneActionMode
import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout

import coop.nisc.android.core.R
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.utility.ConfigurationManager

import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Helper Class for easy access and consistent way of pulling coop colors and setting them to views
 */
class UtilPrimaryColors {


    companion object {

        /**
         * Call this to set a view and (icon?) to the primary color found by either the 1) custom app default or 2) the coop default
         */
        fun setAsPrimaryButton(button : Button) {
            // The shape is built fresh on every call, so each button gets its own background.
            val drawable2 = GradientDrawable()
            drawable2.shape = GradientDrawable.RECTANGLE
            // The eight values are x/y radius pairs for the four corners, giving every corner a
            // 15-pixel radius.
            drawable2.cornerRadii = floatArrayOf(15f, 15f, 15f, 15f, 15f, 15f, 15f, 15f)
            drawable2.setColor(Color.parseColor(getPrimaryColor()))
            button.background = drawable2
            // The fill uses the primary color and the text uses the primary text color, so the
            // label contrasts with the fill.
            button.setTextColor(Color.parseColor(getPrimaryTextColor()))

        }

        /**
         * Styles the button as an outline: no fill color is set, only a 3-pixel stroke, and the
         * text takes the primary color instead of the primary text color.
         */
        fun setAsSecondaryButton(button : Button) {
            val drawable2 = GradientDrawable()
            drawable2.shape = GradientDrawable.RECTANGLE
            drawable2.cornerRadii = floatArrayOf(15f, 15f, 15f, 15f, 15f, 15f, 15f, 15f)
            drawable2.setStroke(3, Color.parseColor(getPrimaryColor()))
            button.background = drawable2
            button.setTextColor(Color.parseColor(getPrimaryColor()))

        }

        /**
         * Fills the button like setAsPrimaryButton but tints its image with the primary text
         * color, because an ImageButton has no text color to set.
         */
        fun setAsPrimaryImageButton(button : ImageButton) {
            val drawable2 = GradientDrawable()
            drawable2.shape = GradientDrawable.RECTANGLE
            drawable2.cornerRadii = floatArrayOf(15f, 15f, 15f, 15f, 15f, 15f, 15f, 15f)
            drawable2.setColor(Color.parseColor(getPrimaryColor()))
            button.background = drawable2
            setSVGAsPrimaryTextColor(button)

        }


        /**
         * Recolors the stroke of the layer with id selected inside the selected tab resource. The
         * casts throw ClassCastException if that resource is not a layer list or that layer is not
         * a GradientDrawable.
         */
        fun createTabHostDrawable(context: Context): StateListDrawable {
            val selected: Drawable? = context.resources.getDrawable(R.drawable.tabwidget_custom_selected)
            val layerDrawableSelected: LayerDrawable = selected as LayerDrawable
            val outerShapeSelected: Drawable? = layerDrawableSelected.findDrawableByLayerId(R.id.selected)
            val outerShapeGDSelected: GradientDrawable = outerShapeSelected as GradientDrawable
            outerShapeGDSelected.setStroke(4, Color.parseColor(getPrimaryColor()))
            layerDrawableSelected.setDrawableByLayerId(R.id.selected, outerShapeGDSelected)

            val unselected: Drawable? = context.resources.getDrawable(R.drawable.tabwidget_custom_unselected)
            val state_list_drawable = StateListDrawable()
            // StateListDrawable uses the first entry that matches. The negated state matches every
            // view that is not selected, and the second entry matches only selected tabs.
            state_list_drawable.addState(intArrayOf(-android.R.attr.state_selected), unselected)
            state_list_drawable.addState(intArrayOf(android.R.attr.state_selected), layerDrawableSelected)
            return state_list_drawable
        }

        fun setTextInputLayoutPrimaryColor(context: Context, textInputLayout: TextInputLayout) {
            val selected: Drawable? = context.getDrawable(R.drawable.floating_edittext_selected)
            val layerDrawableSelected: LayerDrawable = selected as LayerDrawable
            val outerShapeSelected: Drawable? = layerDrawableSelected.findDrawableByLayerId(R.id.selected)
            val outerShapeGDSelected: GradientDrawable = outerShapeSelected as GradientDrawable
            outerShapeGDSelected.setStroke(6, Color.parseColor(getPrimaryColor()))
            layerDrawableSelected.setDrawableByLayerId(R.id.selected, outerShapeGDSelected)

            val unselected: Drawable? = context.resources.getDrawable(R.drawable.floating_edittext_unselected)
            val state_list_drawable = StateListDrawable()
            // The entries are checked in order. While the window is unfocused, the first two
            // entries together cover enabled and disabled fields, so both show the unselected
            // look. A focused, enabled field in a focused window reaches the third entry and gets
            // the primary stroke. Any other enabled field falls to the fourth entry, and a focused
            // but disabled field falls to the fifth.
            state_list_drawable.addState(
                intArrayOf(-android.R.attr.state_window_focused, android.R.attr.state_enabled), unselected
            )
            state_list_drawable.addState(
                intArrayOf(-android.R.attr.state_window_focused, -android.R.attr.state_enabled), unselected
            )
            state_list_drawable.addState(
                intArrayOf(android.R.attr.state_focused, android.R.attr.state_enabled), layerDrawableSelected
            )
            state_list_drawable.addState(intArrayOf(android.R.attr.state_enabled), unselected)
            state_list_drawable.addState(intArrayOf(android.R.attr.state_focused), unselected)
            // If the layout has no EditText, the safe call skips the background, and the two
            // helpers below return early on null.
            textInputLayout.editText?.background = state_list_drawable
            setCursorColor(textInputLayout.editText)
            setBubbleColor(textInputLayout.editText)

            // The private focusedTextColor field is overwritten with a ColorStateList that has one
            // empty state set, which matches every state, so the floating label always uses the
            // primary color. Unlike the cursor helpers, this code has no try block, so a missing
            // field or method throws to the caller.
            val focusedTextColorField: Field = TextInputLayout::class.java.getDeclaredField("focusedTextColor")
            focusedTextColorField.isAccessible = true
            focusedTextColorField.set(
                textInputLayout, ColorStateList(arrayOf(IntArray(0)), intArrayOf(Color.parseColor(getPrimaryColor())))
            )
            // Calling updateLabelState(true) applies the new label color at once rather than on
            // the next state change.
            val updateLabelStateMethod: Method = TextInputLayout::class.java.getDeclaredMethod("updateLabelState", Boolean::class.javaPrimitiveType)
            updateLabelStateMethod.isAccessible = true
            updateLabelStateMethod.invoke(textInputLayout, true)

        }

        /**
         * Sets the cursor color for editable TextView fields
         * @param editText an EditText
         */
        fun setCursorColor(editText: EditText?) {
            if (editText == null) {
                return
            }
            // Reads the cursor resource id and the internal Editor from private TextView fields,
            // tints the drawable, and stores it in the Editor's mCursorDrawable. Any exception is
            // ignored, so the cursor keeps its default look.
            try {
                // Get the cursor resource id
                var field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                field.isAccessible = true
                val drawableResId = field.getInt(editText)

                // Get the editor
                field = TextView::class.java.getDeclaredField("mEditor")
                field.isAccessible = true
                val editor = field[editText]

                // Get the drawable and set a color filter
                val drawable: Drawable? = ContextCompat.getDrawable(editText.context, drawableResId)
                // SRC_IN keeps the drawable's alpha shape and replaces its color with the primary
                // color.
                drawable?.setColorFilter(Color.parseColor(getPrimaryColor()), PorterDuff.Mode.SRC_IN)
                if (drawable != null) {
                    // The same tinted drawable fills both slots of the two-element array written
                    // to mCursorDrawable.
                    val drawables = arrayOfNulls<Drawable>(2)
                    drawables[0] = drawable
                    drawables[1] = drawable
                    val filedCursorDrawable = editor.javaClass.getDeclaredField("mCursorDrawable")
                    filedCursorDrawable.isAccessible = true
                    filedCursorDrawable[editor] = drawables
                }
            } catch (ignored: Exception) {
            }
        }

        /**
         * Sets the bubble color for selected text and backwards moving edit box in EditText
         * @param view an EditText
         */
        fun setBubbleColor(view: EditText?) {
            if (view == null) {
                return
            }
            // Follows the same reflection path as setCursorColor but uses the text-select-handle
            // resource. It replaces only the Editor's mSelectHandleCenter, so the left and right
            // selection handles are left unchanged.
            try {
                // Get the select handle resource id
                var field = TextView::class.java.getDeclaredField("mTextSelectHandleRes")
                field.isAccessible = true
                val drawableResId = field.getInt(view)

                // Get the editor
                field = TextView::class.java.getDeclaredField("mEditor")
                field.isAccessible = true
                val editor = field[view]

                // Get the drawable and set a color filter
                val drawable =
                    ContextCompat.getDrawable(view.context, drawableResId)
                // If the drawable is null, the !! throws, and the catch below ignores it, just
                // like a reflection failure.
                drawable!!.setColorFilter(Color.parseColor(getPrimaryColor()), PorterDuff.Mode.SRC_IN)
                val fieldCursorDrawable: Field = editor.javaClass.getDeclaredField("mSelectHandleCenter")
                fieldCursorDrawable.isAccessible = true
                fieldCursorDrawable[editor] = drawable
            } catch (ignored: Exception) {
            }
        }

        fun setSVGAsPrimaryColor(image: ImageView){
            image.setColorFilter(Color.parseColor(getPrimaryColor()))
        }

        /**
         * Tints the image with the primary text color.
         */
        fun setSVGAsPrimaryTextColor(image: ImageView){
            image.setColorFilter(Color.parseColor(getPrimaryTextColor()))
        }
        /**
         * Returns the color that should usually be placed behind the text on the screen. This will be
         * pulled from the custom app or from the coop details of the configuration
         */
        fun getPrimaryColor() : String{
            // A custom app always uses the primary_color resource. Otherwise the co-op detail's
            // primaryColor is used, but only when Color.parseColor accepts it. For example,
            // "#1A2B3C" is returned, while "#12" fails to parse and falls back to the resource.
            val injector = SmartHubToothpick.getInjector()
            val context : Context  = injector.getInstance(Context::class.java)

            if(NiscMobileApplication.isCustomApp()){
                return context.getString(R.color.primary_color)
            }else{
                val manager = injector.getInstance(ConfigurationManager::class.java)
                val coopDetail = manager.coopDetail
                if(coopDetail != null && isValidColor(coopDetail.primaryColor)){
                    return coopDetail.primaryColor
                }
                return context.getString(R.color.primary_color)
            }
        }
        /**
         * Returns foreground color in contrast to the colors returned by getPrimaryColor. This will be pulled
         * from the custom app or from the coop details of the configuration
         */
        fun getPrimaryTextColor() : String{
            // Follows the same order as getPrimaryColor: the custom app resource first, then the
            // co-op's primaryTextColor if it parses, then the primary_text_color resource.
            val injector = SmartHubToothpick.getInjector()
            val context : Context  = injector.getInstance(Context::class.java)

            if(NiscMobileApplication.isCustomApp()){
                return context.getString(R.color.primary_text_color)
            }else{
                val manager = injector.getInstance(ConfigurationManager::class.java)
                val coopDetail = manager.coopDetail

                if(coopDetail != null && isValidColor(coopDetail.primaryTextColor)){
                    return coopDetail.primaryTextColor
                }
                return context.getString(R.color.primary_text_color)
            }
        }

        /**
         * sets an EditText to use the provider primary color
         * @param editText An EditText object
         */
        fun setEditText(editText: EditText){
            setCursorColor(editText)
            setBubbleColor(editText)
            // The EditText must already have a background drawable, because its color filter is
            // set directly.
            editText.background.setColorFilter(Color.parseColor(getPrimaryColor()), PorterDuff.Mode.SRC_IN)
        }

        /**
         * Sets the ActionMode view context bar to the provider primary color
         * @param actionMode an action mode
         */
        fun setActionMode(actionMode: ActionMode) {
            // If the mode is not a StandaloneActionMode, the safe cast gives null and each later
            // step is skipped. If mContextView is not a View, no background is set.
            val mode = actionMode as? StandaloneActionMode
            val field = mode?.javaClass?.getDeclaredField("mContextView")
            field?.isAccessible = true
            val contextBar: Any? = field?.get(mode)
            val primaryColor = getPrimaryColor()
            (contextBar as? View)?.setBackgroundColor(Color.parseColor(primaryColor))
        }

        /**
         * Helper method to test if a color string successfully parses.
         */
        private fun isValidColor(text: String): Boolean{
            // Any exception from Color.parseColor, such as an unknown name or a malformed hex
            // string, counts as invalid.
            try{
                Color.parseColor(text)
            }catch(e: Exception){
                return false
            }
            return true
        }

    }
}
