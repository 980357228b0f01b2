/*
 * Reads android:max from the XML attributes, using 100 when it is absent, and takes the default
 * from android:defaultValue through onGetDefaultValue. Each time the dialog opens, a new SeekBar
 * shows the stored int, or that default when none is stored. Only a positive close writes the
 * slider's position back.
 */
package com.lannoren.bfc_flag_free;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A preference that stores an int from 0 to android:max, chosen on a slider.
 */
public final class SliderPreference extends DialogPreference
{
	/** The largest value. */
	private final int max;

	/** The value when none is stored. */
	private int defaultValue;

	/** The slider of the open dialog. */
	private SeekBar seekBar;

	/**
	 * Creates a SliderPreference from XML.
	 *
	 * @param context the Context
	 * @param attrs the attributes
	 */
	public SliderPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	/* (non-Javadoc)
	 * @see android.preference.Preference#onGetDefaultValue(android.content.res.TypedArray, int)
	 */
	@Override
	protected final Object onGetDefaultValue(TypedArray a, int index)
	{
		defaultValue = a.getInt(index, 0);
		return defaultValue;
	}

	/* (non-Javadoc)
	 * @see android.preference.DialogPreference#onCreateDialogView()
	 */
	@Override
	protected final View onCreateDialogView()
	{
		seekBar = new SeekBar(getContext());
		seekBar.setMax(max);
		// defaultValue stays 0 when the XML gives no default, because onGetDefaultValue is called
		// only when one is declared.
		seekBar.setProgress(getPersistedInt(defaultValue));
		return seekBar;
	}

	/* (non-Javadoc)
	 * @see android.preference.DialogPreference#onDialogClosed(boolean)
	 */
	@Override
	protected final void onDialogClosed(boolean positiveResult)
	{
		if (positiveResult) {
			// seekBar is the slider made by the latest onCreateDialogView; on Cancel or dismiss
			// the moved position is discarded.
			persistInt(seekBar.getProgress());
		}
	}
}
