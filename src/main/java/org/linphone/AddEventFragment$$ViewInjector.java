/*
 * Connects AddEventFragment to the views of an inflated layout. inject looks up each required view
 * in source, casts it to the type of the matching field and stores it there. It also gives three
 * views (the save button and the two date texts) a click listener that forwards to the fragment's
 * onViewClicked. reset clears those same fields again. inject must run before the fragment reads
 * any field; the fragment calls ButterKnife.inject in onCreateView and ButterKnife.reset in
 * onDestroyView, and ButterKnife reaches this class through those calls.
 */
package org.linphone;

import android.view.View;

import butterknife.ButterKnife;

public class AddEventFragment$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a view that is absent from source ends the whole
   * injection with an error instead of leaving a null field. A view of another type than the field
   * fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final org.linphone.AddEventFragment target, Object source) {
    View view;
    // The text names the field and the method bound to the view, so an error raised for an absent
    // view says which binding failed.
    view = finder.findRequiredView(source, 2131755195, "field 'buttonSave' and method 'onViewClicked'");
    target.buttonSave = (android.widget.Button) view;
    // Each of the three clickable views gets its own listener, but all of them call the same
    // onViewClicked, which tells the views apart by id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, 2131755193, "field 'editTextName'");
    target.editTextName = (android.widget.EditText) view;
    view = finder.findRequiredView(source, 2131755197, "field 'textViewStartDate' and method 'onViewClicked'");
    target.textViewStartDate = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, 2131755198, "field 'textViewEndDate' and method 'onViewClicked'");
    target.textViewEndDate = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, 2131755200, "field 'switchRepeat'");
    target.switchRepeat = (android.widget.Switch) view;
    view = finder.findRequiredView(source, 2131755208, "field 'switchReminder'");
    target.switchReminder = (android.widget.Switch) view;
    view = finder.findRequiredView(source, 2131755212, "field 'switchAlarm'");
    target.switchAlarm = (android.widget.Switch) view;
    view = finder.findRequiredView(source, 2131755203, "field 'editTextPrayerPoints'");
    target.editTextPrayerPoints = (android.widget.EditText) view;
    view = finder.findRequiredView(source, 2131755199, "field 'layoutRepeat'");
    target.layoutRepeat = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, 2131755205, "field 'layoutReminders'");
    target.layoutReminders = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, 2131755207, "field 'lineReminder'");
    // lineReminder is kept as a plain View, so no cast is needed and any view type is accepted.
    target.lineReminder = view;
    view = finder.findRequiredView(source, 2131755210, "field 'layoutAlarm'");
    target.layoutAlarm = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, 2131755211, "field 'lineAlarm'");
    target.lineAlarm = view;
  }

  /**
   * Nulls every field that inject assigns, so the fragment holds no views of a destroyed layout.
   * The click listeners are left on the views.
   */
  public static void reset(org.linphone.AddEventFragment target) {
    target.buttonSave = null;
    target.editTextName = null;
    target.textViewStartDate = null;
    target.textViewEndDate = null;
    target.switchRepeat = null;
    target.switchReminder = null;
    target.switchAlarm = null;
    target.editTextPrayerPoints = null;
    target.layoutRepeat = null;
    target.layoutReminders = null;
    target.lineReminder = null;
    target.layoutAlarm = null;
    target.lineAlarm = null;
  }
}
