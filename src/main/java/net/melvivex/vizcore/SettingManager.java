/*
 * Persists the viewer's display and interaction options in the private SharedPreferences file
 * "Setting" and offers a modal dialog for editing them. load() copies the stored values into the
 * Model, Object3D and View fields, and save() writes those same fields back under the same keys.
 * Both showDialog variants fill their controls from the live fields. On OK they copy the controls
 * back, call save(), then ViewManager.update() to push the flags to the native library, then
 * VIZCore.update(). The NO button dismisses without touching any field, so dialog edits take
 * effect only through OK.
 */
package net.melvivex.vizcore;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

public class SettingManager extends VIZWingManager{

	/**
	 * Opened once in the constructor; load() and save() rely on it being set.
	 */
	private SharedPreferences sharedPreferences = null;
	/**
	 * Holds the last dialog created; showDialog() checks it so a second copy is not opened while
	 * one is showing. The Context overload overwrites it without that check.
	 */
	private Dialog settingDialog;
	
	public SettingManager(VIZCore vizcore) {
		super(vizcore);
		
		// The file "Setting" is shared by load() and save().
		sharedPreferences = vizcore.applicaitonContext.getSharedPreferences("Setting", Context.MODE_PRIVATE);
	}

	/**
	 * Only assigns fields; nothing reaches ShdCoreLib until ViewManager.update() runs. Each
	 * default applies when a key was never saved, and the View defaults here match ViewManager's
	 * field initialisers, so a first run behaves the same whether or not load() is called.
	 */
	protected void load()
	{
		vizcore.Model.isUseEdge = sharedPreferences.getBoolean("isUseEdge", true);
		vizcore.Model.isUseUDA = sharedPreferences.getBoolean("isUseUDA", true);
		vizcore.Model.isUseBody = sharedPreferences.getBoolean("isUseBody", true);
		vizcore.Object3D.isMultiSelectMode = sharedPreferences.getBoolean("isMultiSelectMode", false);		// 멀티 선택 유무
		// The stored key differs from the field name; save() must keep writing
		// "enableHardwareAcceleration" or this value would never be read back.
		vizcore.View.isHWAcceleration = sharedPreferences.getBoolean("enableHardwareAcceleration", true);				// 하드웨어 가속
		vizcore.View.isPivotVisible = sharedPreferences.getBoolean("isPivotVisible", true);						// 피벗 원 유무
		vizcore.View.sensitivity = sharedPreferences.getFloat("sensitivity", 1.0f);	// 카메라 회전 가중치
		vizcore.View.isPivotPostionBySelectedNodeCenter = sharedPreferences.getBoolean("isPivotPostionBySelectedNodeCenter", false);	// 센터 선택 유무

		vizcore.View.isUseOsnap = sharedPreferences.getBoolean("isUseOsnap", true);									// Osnap 유무
		vizcore.View.isSetTransparentObjectAsPick = sharedPreferences.getBoolean("isSetTransparentObjectAsPick", true);						// 알파 사진도 pick에 포함 
	}
	
	/**
	 * Writes the same ten keys that load() reads, one per field. apply() updates the in-memory
	 * preferences at once and writes to disk in the background, so a load() right after sees the
	 * new values.
	 */
	public void save()
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putBoolean("isUseEdge", vizcore.Model.isUseEdge);
		editor.putBoolean("isUseUDA", vizcore.Model.isUseUDA);
		editor.putBoolean("isUseBody", vizcore.Model.isUseBody);
		editor.putBoolean("isMultiSelectMode", vizcore.Object3D.isMultiSelectMode);
		editor.putBoolean("isPivotVisible", vizcore.View.isPivotVisible);
		editor.putFloat("sensitivity", vizcore.View.sensitivity);
		editor.putBoolean("isPivotPostionBySelectedNodeCenter", vizcore.View.isPivotPostionBySelectedNodeCenter);
		editor.putBoolean("isSetTransparentObjectAsPick", vizcore.View.isSetTransparentObjectAsPick);
		editor.putBoolean("enableHardwareAcceleration", vizcore.View.isHWAcceleration);	  
		editor.putBoolean("isUseOsnap", vizcore.View.isUseOsnap);							   
		editor.apply();
	}
	
	/**
	 * Needs an activity context for the Dialog. Returns silently when there is none, or when the
	 * previous dialog is still on screen.
	 */
	public void showDialog() {

		if(vizcore.activityContext == null)
			return;

		if(settingDialog != null)
		{
			if(settingDialog.isShowing())
				return;
		}
		settingDialog = new Dialog(vizcore.activityContext);
		settingDialog.setContentView(R.layout.dialog_setting);
		// Both flags are off, so only the OK and NO buttons can close the dialog, and each of them
		// decides whether the settings are applied.
		settingDialog.setCanceledOnTouchOutside(false);
		settingDialog.setCancelable(false);

		settingDialog.show();
		// The listeners capture this final copy rather than the field, so each one dismisses its
		// own dialog even if a later call replaces settingDialog.
		final Dialog dialog = settingDialog;


		final CheckBox cbEdge = settingDialog.findViewById(R.id.cb_edge);
		final CheckBox cbUDA = settingDialog.findViewById(R.id.cb_uda);
		final CheckBox cbBody = settingDialog.findViewById(R.id.cb_body);
		final CheckBox cbMultiselectMode = settingDialog.findViewById(R.id.cb_multi_select_mode);
		final CheckBox cbPivotVisible = settingDialog.findViewById(R.id.cb_pivot_visible);
		final CheckBox cbPivotPostionBySelectedNodeCenter = settingDialog.findViewById(R.id.cb_pivot_postion_by_selected_node_center);
		final CheckBox cbTransparentObjectAsPick = settingDialog.findViewById(R.id.cb_transparent_object_as_pick);
		final CheckBox cbHardwareAcceleration = settingDialog.findViewById(R.id.cb_hardware_acceleration);
		final CheckBox cbOsnap = settingDialog.findViewById(R.id.cb_osnap);		
				
		final CheckBox cbProgressMode = settingDialog.findViewById(R.id.cb_progress_mode);		
		final TextView txtSensitivityResult = settingDialog.findViewById(R.id.txt_sensitivity_result);
		final SeekBar seekBarSensitivity = settingDialog.findViewById(R.id.seekbar_sensitivity);
		final Button btnSettingOK = settingDialog.findViewById(R.id.btn_setting_OK);
		final Button btnSettingNO = settingDialog.findViewById(R.id.btn_setting_NO);

		cbEdge.setChecked(vizcore.Model.isUseEdge);
		cbUDA.setChecked(vizcore.Model.isUseUDA);
		cbBody.setChecked(vizcore.Model.isUseBody);
		cbMultiselectMode.setChecked(vizcore.Object3D.isMultiSelectMode);
		cbPivotVisible.setChecked(vizcore.View.isPivotVisible);
		cbPivotPostionBySelectedNodeCenter.setChecked(vizcore.View.isPivotPostionBySelectedNodeCenter);
		cbTransparentObjectAsPick.setChecked(vizcore.View.isSetTransparentObjectAsPick);
		cbHardwareAcceleration.setChecked(vizcore.View.isHWAcceleration);
		cbOsnap.setChecked(vizcore.View.isUseOsnap);
		
		// The bar holds sensitivity times 50, truncated to int: 1.0 gives 50, 0.5 gives 25, and
		// 1.27 gives 63, which would read back as 1.26.
		seekBarSensitivity.setProgress((int)(vizcore.View.sensitivity * 50));
		// The label shows the exact stored value rather than progress/50, so opening the dialog
		// and pressing OK without moving the bar keeps 1.27 as 1.27.
		txtSensitivityResult.setText(String.valueOf(vizcore.View.sensitivity));
		seekBarSensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Inverse of the mapping above: progress 75 becomes 1.5. OK reads the label, not
				// the bar.
				float sensitivity = (float)progress/50.0f;
				txtSensitivityResult.setText(String.valueOf(sensitivity));
			}
		});
		
		btnSettingOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				vizcore.Model.isUseEdge = cbEdge.isChecked();
				vizcore.Model.isUseUDA = cbUDA.isChecked();
				vizcore.Model.isUseBody = cbBody.isChecked();
				vizcore.Object3D.isMultiSelectMode = cbMultiselectMode.isChecked();
				vizcore.View.isPivotVisible = cbPivotVisible.isChecked();
				// The label is only ever set from String.valueOf(float) in this method, so
				// Float.valueOf can parse it.
				vizcore.View.sensitivity = Float.valueOf(txtSensitivityResult.getText().toString());	
				vizcore.View.isPivotPostionBySelectedNodeCenter = cbPivotPostionBySelectedNodeCenter.isChecked();
				vizcore.View.isHWAcceleration = cbHardwareAcceleration.isChecked();
				vizcore.View.isSetTransparentObjectAsPick = cbTransparentObjectAsPick.isChecked();	
				vizcore.View.isUseOsnap = cbOsnap.isChecked();															
				// The order matters. The fields are set first so save() persists them, then
				// View.update() pushes the view flags to ShdCoreLib, then the core redraws with
				// them.
				save();
				vizcore.View.update();
				vizcore.update();
				
				// Fires only after the new values are saved and applied, so a listener that reads
				// the fields sees the new values.
				VIZCore.vizcoreCallback.OnSetting();
				
				dialog.dismiss();
			}
		});

		// Dismisses without copying anything back, so the fields and the stored preferences keep
		// their previous values.
		btnSettingNO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Same dialog flow as showDialog(), but with a caller-supplied context. It checks for neither
	 * an activity context nor an already-showing dialog, and OK does not notify
	 * VIZCore.vizcoreCallback.
	 */
	public void showDialog(Context context) {

		settingDialog = new Dialog(context);
		settingDialog.setContentView(R.layout.dialog_setting);
		settingDialog.setCanceledOnTouchOutside(false);
		settingDialog.setCancelable(false);

		settingDialog.show();
		final Dialog dialog = settingDialog;

		final CheckBox cbEdge = settingDialog.findViewById(R.id.cb_edge);
		final CheckBox cbUDA = settingDialog.findViewById(R.id.cb_uda);
		final CheckBox cbBody = settingDialog.findViewById(R.id.cb_body);
		final CheckBox cbMultiselectMode = settingDialog.findViewById(R.id.cb_multi_select_mode);
		final CheckBox cbPivotVisible = settingDialog.findViewById(R.id.cb_pivot_visible);
		final CheckBox cbPivotPostionBySelectedNodeCenter = settingDialog.findViewById(R.id.cb_pivot_postion_by_selected_node_center);
		final CheckBox cbTransparentObjectAsPick = settingDialog.findViewById(R.id.cb_transparent_object_as_pick);
		final CheckBox cbHardwareAcceleration = settingDialog.findViewById(R.id.cb_hardware_acceleration);
		final CheckBox cbOsnap = settingDialog.findViewById(R.id.cb_osnap);		
		
		final CheckBox cbProgressMode = settingDialog.findViewById(R.id.cb_progress_mode);		
		final TextView txtSensitivityResult = settingDialog.findViewById(R.id.txt_sensitivity_result);
		final SeekBar seekBarSensitivity = settingDialog.findViewById(R.id.seekbar_sensitivity);
		final Button btnSettingOK = settingDialog.findViewById(R.id.btn_setting_OK);
		final Button btnSettingNO = settingDialog.findViewById(R.id.btn_setting_NO);

		cbEdge.setChecked(vizcore.Model.isUseEdge);
		cbUDA.setChecked(vizcore.Model.isUseUDA);
		cbBody.setChecked(vizcore.Model.isUseBody);
		cbMultiselectMode.setChecked(vizcore.Object3D.isMultiSelectMode);
		cbPivotVisible.setChecked(vizcore.View.isPivotVisible);
		cbPivotPostionBySelectedNodeCenter.setChecked(vizcore.View.isPivotPostionBySelectedNodeCenter);
		cbTransparentObjectAsPick.setChecked(vizcore.View.isSetTransparentObjectAsPick);
		cbHardwareAcceleration.setChecked(vizcore.View.isHWAcceleration);
		cbOsnap.setChecked(vizcore.View.isUseOsnap);
		
		// Same truncating sensitivity-times-50 mapping as in showDialog(), so 1.0 gives 50.
		seekBarSensitivity.setProgress((int)(vizcore.View.sensitivity * 50));
		txtSensitivityResult.setText(String.valueOf(vizcore.View.sensitivity));
		seekBarSensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				float sensitivity = (float)progress/50.0f;
				txtSensitivityResult.setText(String.valueOf(sensitivity));
			}
		});
		
		btnSettingOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Sensitivity is parsed first here. The order of these assignments does not
				// matter, because nothing is applied until save() and the updates below.
				vizcore.View.sensitivity = Float.valueOf(txtSensitivityResult.getText().toString());	
				vizcore.Model.isUseEdge = cbEdge.isChecked();
				vizcore.Model.isUseUDA = cbUDA.isChecked();
				vizcore.Model.isUseBody = cbBody.isChecked();
				vizcore.Object3D.isMultiSelectMode = cbMultiselectMode.isChecked();
				vizcore.View.isPivotVisible = cbPivotVisible.isChecked();
				vizcore.View.isPivotPostionBySelectedNodeCenter = cbPivotPostionBySelectedNodeCenter.isChecked();
				vizcore.View.isHWAcceleration = cbHardwareAcceleration.isChecked();
				vizcore.View.isSetTransparentObjectAsPick = cbTransparentObjectAsPick.isChecked();	
				vizcore.View.isUseOsnap = cbOsnap.isChecked();															
				
				// Same order as showDialog(): persist, push the flags, then redraw.
				save();
				vizcore.View.update();
				vizcore.update();
			
				dialog.dismiss();
			}
		});

		btnSettingNO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
}
