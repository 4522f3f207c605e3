/*
 * Lets the user choose a schedule window for filtering and hands it back to the calling screen as
 * an activity result. A horizontal, snapping list offers next 1h, 4h, 8h, 12h and a custom entry.
 * A date dialog and two time dialogs edit the shared calendar, selectedDate and the start and end
 * hour and minute fields, and the apply button packs them into the result intent. Picking a day
 * after today shrinks the list to the custom entry and sets customSelected. Picking today or using
 * the reset menu item restores the five entries and the one-hour window starting now.
 */
package com.dalrera.dalrera.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TimeFilterAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrera.dalrera.R;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FilterByScheduleActivity extends AppCompatActivity {
	@BindView(R.id.filter_schedule_date_holder)
	public ConstraintLayout dateHolder;
	@BindView(R.id.filter_selected_date)
	public TextView selectedDateTextView;
	@BindView(R.id.filter_time_recycler)
	public RecyclerView recyclerView;
	/**
	 * Not bound by the view binder; it is created in onCreate over timeOptions. When no future
	 * date is set, its selected position decides the result code in applyFilters.
	 */
	public TimeFilterAdapter optionsAdapter;
	@BindView(R.id.filter_inactive_toggle)
	public Switch inactiveSwitch;
	@BindView(R.id.filter_time_custom_holder)
	public ConstraintLayout customTimeLayout;
	@BindView(R.id.filter_time_custom_start_time)
	public TextView startTimeTextView;
	@BindView(R.id.filter_time_custom_end_time)
	public TextView endTimeTextView;
	@BindView(R.id.airspace_schedules_disclaimer)
	public TextView airspaceDisclaimerTextView;
	@BindView(R.id.filter_inactive_toggle_descriptor)
	public TextView filterDescriptorTextView;
    @BindView(R.id.apply_filter_button)
	public Button applyFiltersButton;

	/**
	 * Working calendar shared by the date and time dialog listeners, which set fields on it in
	 * place; onCreate, the reset item and resetTimeToNow replace it with a fresh instance.
	 */
	public Calendar calendar;
	/**
	 * Day the filter applies to. It starts as now and changes only when the date dialog accepts a
	 * pick; it seeds the end-time text and the selected_date extra.
	 */
	public Date selectedDate;
	public SimpleDateFormat dateFormat;
	public SimpleDateFormat timeFormat;

	/**
	 * Same list the adapter shows through setTimes. It holds the five entries normally, and only
	 * the custom entry while a day after today is picked.
	 */
	public ArrayList<String> timeOptions;
	/**
	 * True only while the picked date lies after today; applyFilters then returns the custom
	 * window without looking at the adapter position.
	 */
	public boolean customSelected = false;
	/**
	 * When true, the start-time dialog refuses times earlier than the current hour and minute; the
	 * date dialog sets it false for a later day.
	 */
	public boolean isToday = true;

	/**
	 * Hours run 0 to 23 as read from HOUR_OF_DAY; these four values are what the custom result
	 * carries.
	 */
	public int startHour, startMinute, endHour, endMinute;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_by_schedule);
		ButterKnife.bind(this);

		// Labels are the next-title string plus 1h, 4h, 8h and 12h, then custom, so positions 0 to
		// 4 line up with the result codes in applyFilters.
		timeOptions = new ArrayList<String>();
		timeOptions.add(getString(R.string.airspace_filter_view_controller_next_title) + " 1h");
		timeOptions.add(getString(R.string.airspace_filter_view_controller_next_title) + " 4h");
		timeOptions.add(getString(R.string.airspace_filter_view_controller_next_title) + " 8h");
		timeOptions.add(getString(R.string.airspace_filter_view_controller_next_title) + " 12h");
		timeOptions.add(getString(R.string.airspace_filter_custom));

		optionsAdapter = new TimeFilterAdapter(this, timeOptions);

		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(optionsAdapter);

		// Setup layout manager for items with orientation
		// Also set the same layout manager to the RecyclerView
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		// Gives each item 10 px on both sides and the first item 26 px on its left.
		SpacingItemDecoration itemDecoration = new SpacingItemDecoration(10);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(itemDecoration);

		// Makes a horizontal fling settle with one item centered.
		LinearSnapHelper snapHelper = new LinearSnapHelper();
		snapHelper.attachToRecyclerView(recyclerView);

		calendar = Calendar.getInstance();
		selectedDate = calendar.getTime();
		// Dates read month/day/year; times use a 12-hour clock with AM/PM and a zone abbreviation,
		// e.g. 2:05 PM followed by the zone.
		dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		timeFormat = new SimpleDateFormat("h:mm a zzz");

		selectedDateTextView.setText(getString(R.string.today) + ", " + dateFormat.format(calendar.getTime()));
		// Default custom window: start is now and end is exactly one hour later, e.g. a start of
		// 14:20 gives an end of 15:20.
		startHour = calendar.get(Calendar.HOUR_OF_DAY);
		startMinute = calendar.get(Calendar.MINUTE);
		startTimeTextView.setText(timeFormat.format(calendar.getTime()));
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		endHour = calendar.get(Calendar.HOUR_OF_DAY);
		endMinute = calendar.get(Calendar.MINUTE);
		endTimeTextView.setText(timeFormat.format(calendar.getTime()));

		// The add above moved calendar an hour ahead; a fresh instance puts it back on the current
		// moment, which the date dialog opens on.
		calendar = Calendar.getInstance();

		getSupportActionBar().setTitle(R.string.airspace_filter_view_controller_filter_by_schedule_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_filter_by_schedule, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reset brings back today, the inactive switch turned on and a hidden custom row, and
		// rebuilds the list when a later day had shrunk it.
		if (item.getItemId() == R.id.action_reset) {
			calendar = Calendar.getInstance();
			selectedDate = calendar.getTime();
			selectedDateTextView.setText(getString(R.string.today) + ", " + dateFormat.format(calendar.getTime()));
			if (customSelected) {
				// user has to have custom selected, and don't update unless they do
				timeOptions.clear();
				timeOptions.add(getString(R.string.airspace_filter_view_controller_next_title) + " 1h");
				timeOptions.add(getString(R.string.airspace_filter_view_controller_next_title) + " 4h");
				timeOptions.add(getString(R.string.airspace_filter_view_controller_next_title) + " 8h");
				timeOptions.add(getString(R.string.airspace_filter_view_controller_next_title) + " 12h");
				timeOptions.add(getString(R.string.airspace_filter_custom));
				optionsAdapter.setTimes(timeOptions);
			}
			// Passing false here matches isToday being true; the date dialog passes true only for
			// a later day.
			optionsAdapter.setAnyDay(false);
			isToday = true;
			customSelected = false;
			inactiveSwitch.setChecked(true);
			hideCustomTimeLayout();
			// Sets the start and end fields back to now and one hour later.
			resetTimeToNow();
		}
		// Every item, reset included, still goes to the default handler, whose return value is
		// passed back.
		return super.onOptionsItemSelected(item);
	}

	@OnClick(R.id.apply_filter_button)
	public void applyFilters() {
		Intent resultIntent = new Intent();
		// Added before branching, so each result intent carries the inactive flag.
		resultIntent.putExtra("inactive", inactiveSwitch.isChecked());

		// With a future date only the custom window makes sense, so it is returned straight away.
		// finish() does not return, so the method returns before the switch below.
		if (customSelected) {
			// With only the custom entry in the list, it sits at position 0, which the switch
			// below would map to 3030, so this branch has to come first.
			resultIntent.putExtra("selected_date", selectedDate.toString());
			resultIntent.putExtra("start_hour", startHour);
			resultIntent.putExtra("start_minute", startMinute);
			resultIntent.putExtra("end_hour", endHour);
			resultIntent.putExtra("end_minute", endMinute);

			setResult(3434, resultIntent);
            finish();
			return;
		}

		// Positions 0 to 3 return codes 3030, 3131, 3232 and 3333 with only the inactive extra.
		// Position 4 returns 3434 with the same extras as the custom branch. A position outside 0
		// to 4 sets no result, so the caller gets the default canceled result.
		switch(optionsAdapter.getSelectedPosition()) {
			case 0:
				setResult(3030, resultIntent);
				break;
			case 1:
				setResult(3131, resultIntent);
				break;
			case 2:
				setResult(3232, resultIntent);
				break;
			case 3:
				setResult(3333, resultIntent);
				break;
			case 4:
				resultIntent.putExtra("selected_date", selectedDate.toString());
				resultIntent.putExtra("start_hour", startHour);
				resultIntent.putExtra("start_minute", startMinute);
				resultIntent.putExtra("end_hour", endHour);
				resultIntent.putExtra("end_minute", endMinute);

				setResult(3434, resultIntent);
				break;
		}
		finish();
	}

	/**
	 * Opens a date dialog on the calendar's current day; its listener accepts only dates in the
	 * current year that are today or later.
	 */
	@OnClick(R.id.filter_schedule_date_holder)
	public void showDateSpinner() {
		final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				// The pick keeps the calendar's existing hour and minute, which take part in the
				// after() test below.
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				Date date = calendar.getTime();

				if (year != Calendar.getInstance().get(Calendar.YEAR)) {
					Snackbar.make(findViewById(android.R.id.content), "Invalid. Must select a date this year.", Snackbar.LENGTH_SHORT).show();
					return;
				}

				// Accepted when the picked instant is after now or falls on today's day of the
				// year, so today passes even if the calendar's hour is already past.
				if (date.after(Calendar.getInstance().getTime())
						|| (calendar.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) && calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR))) {
					isToday = false;
					optionsAdapter.setAnyDay(true);

					// Set true here and cleared just below when the day is today, so it ends true
					// only for a day after today.
					customSelected = true;

					if (calendar.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) && calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
						isToday = true;
						optionsAdapter.setAnyDay(false);

						// customSelected was just set, so on today the five entries are always
						// rebuilt.
						if (customSelected) {
							timeOptions.clear();
							timeOptions.add(getString(R.string.airspace_filter_view_controller_next_title) + " 1h");
							timeOptions.add(getString(R.string.airspace_filter_view_controller_next_title) + " 4h");
							timeOptions.add(getString(R.string.airspace_filter_view_controller_next_title) + " 8h");
							timeOptions.add(getString(R.string.airspace_filter_view_controller_next_title) + " 12h");
							timeOptions.add(getString(R.string.airspace_filter_custom));
							optionsAdapter.setTimes(timeOptions);
						}
						customSelected = false;
					}

					// For a later day the list shrinks to the custom entry alone.
					if (customSelected) {
						timeOptions.clear();
						timeOptions.add(getString(R.string.airspace_filter_custom));
						optionsAdapter.setTimes(timeOptions);
					}

					// Stored with the calendar's time of day; its hour and minute are replaced
					// whenever the end-time text is rebuilt from it.
					selectedDate = date;

					// "EEE" gives the short day name, e.g. "Tue, 03/05/2024" ("ccc" is Android-only).
					SimpleDateFormat format = new SimpleDateFormat("EEE, MM/dd/yyyy");
					selectedDateTextView.setText(format.format(selectedDate));
				} else {
					Snackbar.make(findViewById(android.R.id.content), "Invalid. Must select today or later", Snackbar.LENGTH_SHORT).show();
				}

			}
		};

		// Months are zero-based on both Calendar and the dialog, so the values pass through
		// unchanged.
		DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/**
	 * Start-time dialog. On today it refuses earlier hours, or the same hour with an earlier
	 * minute, then pushes the end forward so it stays after the start.
	 */
	@OnClick(R.id.filter_time_custom_start_time)
	public void showStartTimeSpinner() {
		final TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				calendar.getTime();

				if (isToday) {
					// Example with the clock at 14:30: 13:50 fails the hour test and 14:10 fails
					// the minute test, while 14:30 and 15:05 are accepted.
					if (calendar.get(Calendar.HOUR_OF_DAY) < Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
						Snackbar.make(findViewById(android.R.id.content), "Invalid. Must be in the future.", Snackbar.LENGTH_SHORT).show();
						return;
					} else if (calendar.get(Calendar.HOUR_OF_DAY) == Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
						if (calendar.get(Calendar.MINUTE) < Calendar.getInstance().get(Calendar.MINUTE)) {
							Snackbar.make(findViewById(android.R.id.content), "Invalid. Must be in the future.", Snackbar.LENGTH_SHORT).show();
							return;
						}
						startMinute = minute;
					}

					startHour = hour;
					startMinute = minute;
				} else {
					startHour = hour;
					startMinute = minute;
				}

				startTimeTextView.setText(timeFormat.format(calendar.getTime()));

				// change the endhour to move with it
				if (endHour < startHour) {
					endHour = startHour;
				}

				// Example: start 14:30 with end 14:00 keeps endHour at 14, then 0 <= 30 bumps it
				// to 15, giving 15:00; an end of 16:10 is left alone.
				if (endHour == startHour && endMinute <= startMinute) {
					endHour++;
				}

				// The end text is built on selectedDate's day with the stored end hour and minute,
				// and calendar is left on that day.
				calendar.setTime(selectedDate);
				calendar.set(Calendar.HOUR_OF_DAY, endHour);
				calendar.set(Calendar.MINUTE, endMinute);

				endTimeTextView.setText(timeFormat.format(calendar.getTime()));
			}
		};

		// Both time dialogs open on the current time in 12-hour mode, not on the stored start or
		// end.
		TimePickerDialog dialog = new TimePickerDialog(this, timeSetListener, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), false);
		dialog.show();
	}

	/**
	 * End-time dialog. It refuses an end before the stored start, accepts an end equal to the
	 * start and does not compare with the current time.
	 */
	@OnClick(R.id.filter_time_custom_end_time)
	public void showEndTimeSpinner() {
		final TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				calendar.getTime();

				// Example with start 14:30: 14:29 is refused, while 14:30 and 15:00 are kept.
				if (calendar.get(Calendar.HOUR_OF_DAY) < startHour) {
					Snackbar.make(findViewById(android.R.id.content), "Invalid. Must be after start time.", Snackbar.LENGTH_SHORT).show();
					return;
				} else if (calendar.get(Calendar.HOUR_OF_DAY) == startHour) {
					if (calendar.get(Calendar.MINUTE) < startMinute) {
						Snackbar.make(findViewById(android.R.id.content), "Invalid. Must be after start time.", Snackbar.LENGTH_SHORT).show();
						return;
					}
				}

				endHour = hour;
				endMinute = minute;

				calendar.setTime(selectedDate);
				calendar.set(Calendar.HOUR_OF_DAY, endHour);
				calendar.set(Calendar.MINUTE, endMinute);

				endTimeTextView.setText(timeFormat.format(calendar.getTime()));
			}
		};

		TimePickerDialog dialog = new TimePickerDialog(this, timeSetListener, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), false);
		dialog.show();
	}

	/**
	 * GONE takes the custom start/end row out of the layout, so it uses no space.
	 */
	public void hideCustomTimeLayout() {
		customTimeLayout.setVisibility(View.GONE);
	}

	/**
	 * Unlike onCreate, this leaves calendar one hour ahead of now after the add below.
	 */
	public void resetTimeToNow() {
		calendar = Calendar.getInstance();
		startHour = calendar.get(Calendar.HOUR_OF_DAY);
		startMinute = calendar.get(Calendar.MINUTE);

		startTimeTextView.setText(timeFormat.format(calendar.getTime()));
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		endHour = calendar.get(Calendar.HOUR_OF_DAY);
		endMinute = calendar.get(Calendar.MINUTE);
		endTimeTextView.setText(timeFormat.format(calendar.getTime()));
	}

	public void showCustomTimeLayout() {
		customTimeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Custom Decoration in RecyclerView to in the form of any size for the Space
	 */
	public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

		/**
		 * Offset in pixels, the unit of item offsets.
		 */
		public int spacing;

		public SpacingItemDecoration(int spacing) {
			this.spacing = spacing;// Pass the space value through constructor
		}

		/**
		 * With a spacing of 10, neighbours sit 20 px apart (10 on the right plus 10 on the left),
		 * and the first item sits 26 px from the start edge.
		 */
		@Override
		public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
				@NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			// Without an adapter no offsets are applied
			if (parent.getAdapter() == null) return;

			// Left space of the view as the specified spacing
			// Right spacing of the view as the specified spacing
			outRect.right = outRect.left = spacing;

			// Extra left spacing for the first item
			if (parent.getChildAdapterPosition(view) == 0) {
				outRect.left = spacing + 16;
			}
		}
	}
}
