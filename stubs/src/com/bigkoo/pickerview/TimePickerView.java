// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): picks a date (year, month,
// day) within a range in the platform's date picker dialog.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Calendar date = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(builder.context, null,
                date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        if (builder.startDate != null) dialog.getDatePicker().setMinDate(builder.startDate.getTimeInMillis());
        if (builder.endDate != null) dialog.getDatePicker().setMaxDate(builder.endDate.getTimeInMillis());
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, builder.submitText, (d, which) -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(dialog.getDatePicker().getYear(), dialog.getDatePicker().getMonth(), dialog.getDatePicker().getDayOfMonth());
            builder.date = picked;
            builder.listener.onTimeSelect(picked.getTime(), null);
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, builder.cancelText, (d, which) -> d.dismiss());
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private CharSequence cancelText = "Cancel";
        private CharSequence submitText = "OK";
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** Which of year, month, day, hours, minutes, seconds are picked; the platform picker does the date. */
        public Builder setType(boolean[] type) {
            // The flags are ignored in this stub, which always shows the platform date dialog;
            // Android-PickerView shows only the wheels whose flags are true.
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            // Ignored in this stub; in Android-PickerView it sets whether the unit label shows
            // only on the centered item.
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
