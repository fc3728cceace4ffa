/*
 * Static factories for the app's dialogs, built on three layouts: a notice layout with icon, text
 * and up to two buttons, an input layout with one edit box, and a picker layout with two or three
 * lists. Most notice variants funnel into showNotice, either through showConfirm (cancel plus
 * confirm) or showKnown (one acknowledge button), and differ only in text resources. Each call
 * builds and shows a fresh Dialog; nothing is kept in static fields, and listeners live only in
 * the click handlers.
 */
package com.belriza.kpn.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belriza.kpn.R;
import com.belriza.kpn.entity.Address;
import com.belriza.kpn.entity.Area;
import com.belriza.kpn.entity.City;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 各类提示、确认、选择对话框。点任一按钮都会先关闭对话框，再回调监听
 */
public class DialogUtils {

	/**
	 * onCancelClick comes only from the cancel button; closing with back or an outside touch calls
	 * neither method.
	 */
	public interface OnDialogButtonClickListener {
		void onSubmitClick();

		void onCancelClick();
	}

	public interface OnSingleSelectedListener {
		void onSingleSelected(String item);
	}

	public interface OnSchoolSelectedListener {
		void onSchoolSelected(String province, String school);
	}

	/**
	 * Receives the names as shown in the three lists, not indexes or entities.
	 */
	public interface OnAddressSelectedListener {
		void onAddressSelected(String province, String city, String area);
	}

	public interface OnAddFriendSubmitListener {
		void onAddFriendSubmit(String greeting);
	}

	public interface OnDialogTagSubmitListener {
		void onDialogTagSubmit(String tag);
	}

	public interface OnLogoutClickListener {
		void onLogoutClick();
	}

	/**
	 * 带图标（iconRes 为 -1 时不显示）、正文、副文（可为 null）和两个按钮的提示框
	 */
	public static void showNoticeDialog(Context context, boolean cancelable, int iconRes, String content,
			String subContent, int cancelTextRes, int okTextRes, OnDialogButtonClickListener listener) {
		// Resource ids become strings here because showNotice uses null texts to hide buttons.
		showNotice(context, cancelable, iconRes, content, subContent, context.getString(cancelTextRes),
				context.getString(okTextRes), listener);
	}

	/**
	 * 没有按钮的提示框，由调用方关闭
	 */
	public static Dialog showNoticeDialog(Context context, boolean cancelable, int iconRes, String content) {
		// When cancelable is false the returned Dialog is the only way to close it, since there
		// are no buttons.
		return showNotice(context, cancelable, iconRes, content, null, null, null, null);
	}

	public static void showCallPhoneDialog(Context context, final View.OnClickListener listener) {
		// A null listener makes the generic OK handler only dismiss; the handler set below
		// replaces it.
		final Dialog dialog = showNotice(context, true, -1, context.getString(R.string.dialog_call_phone_content), null,
				context.getString(R.string.dialog_cancel), context.getString(R.string.dialog_call_phone_ok), null);
		// Replacing the OK handler passes the clicked view to the caller; the cancel button keeps
		// its plain dismiss.
		dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		});
	}

	public static void showContactPermissionDialog(Context context, OnDialogButtonClickListener listener) {
		showConfirm(context, context.getString(R.string.dialog_contact_permission_content),
				R.string.dialog_contact_permission_ok, listener);
	}

	/**
	 * 提前结清：余额不足时提示并把确认按钮换成“去充值”
	 */
	public static void showBeforePayDialog(Context context, String amount, boolean balanceNotEnough,
			OnDialogButtonClickListener listener) {
		// The amount is formatted to two decimals first, so "1,000" shows as 1000.00, and a
		// non-numeric amount throws before any dialog appears.
		String content = context.getString(R.string.dialog_before_pay_content, CommonUtils.get2DecimalValue(amount));
		String subContent = balanceNotEnough ? context.getString(R.string.dialog_before_pay_balance_not_enough) : null;
		// The same listener serves both cases, so the caller decides from its own balanceNotEnough
		// value whether onSubmitClick means pay or recharge.
		int okTextRes = balanceNotEnough ? R.string.dialog_before_pay_recharge : R.string.dialog_before_pay_ok;
		showNotice(context, true, -1, content, subContent, context.getString(R.string.dialog_cancel),
				context.getString(okTextRes), listener);
	}

	public static void showConfirmLoanSuccessDialog(Context context, OnDialogButtonClickListener listener) {
		showConfirm(context, context.getString(R.string.dialog_confirm_loan_success_content),
				R.string.dialog_confirm_loan_success_ok, listener);
	}

	public static void showInvestNotPayDialog(Context context, String amount, OnDialogButtonClickListener listener) {
		// The amount goes into the text as given, without the two-decimal formatting used for
		// early payoff.
		showConfirm(context, context.getString(R.string.dialog_invest_not_pay_content, amount),
				R.string.dialog_invest_not_pay_ok, listener);
	}

	public static void showDeleteFriendDialog(Context context, String message, OnDialogButtonClickListener listener) {
		showConfirm(context, message, R.string.dialog_delete, listener);
	}

	public static void showDeleteEduDialog(Context context, OnDialogButtonClickListener listener) {
		showConfirm(context, context.getString(R.string.dialog_delete_edu_content), R.string.dialog_delete, listener);
	}

	public static void showDeleteWorkDialog(Context context, OnDialogButtonClickListener listener) {
		showConfirm(context, context.getString(R.string.dialog_delete_work_content), R.string.dialog_delete, listener);
	}

	public static void showLogoutDialog(Context context, final OnLogoutClickListener listener) {
		// Adapts the single-action logout listener to the two-button interface, ignoring cancel.
		showConfirm(context, context.getString(R.string.dialog_logout_content), R.string.dialog_logout_ok,
				new OnDialogButtonClickListener() {
					@Override
					public void onSubmitClick() {
						listener.onLogoutClick();
					}

					@Override
					public void onCancelClick() {
					}
				});
	}

	public static void showAccountFreezeDialog(Context context) {
		// showKnown passes no listener, so its button only closes the dialog.
		showKnown(context, R.string.dialog_account_freeze_content);
	}

	public static void showDeleteBankcardNoticeDialog(Context context) {
		showKnown(context, R.string.dialog_delete_bankcard_notice_content);
	}

	public static void showLoanSuccessDialog(Context context) {
		showKnown(context, R.string.dialog_loan_success_content);
	}

	public static void showOverdueDialog(Context context) {
		showKnown(context, R.string.dialog_overdue_content);
	}

	public static void showIsDeletedFriendDialog(Context context) {
		showKnown(context, R.string.dialog_is_deleted_friend_content);
	}

	public static void showAddFriendDialog(Context context, final OnAddFriendSubmitListener listener) {
		// initInput sets the texts, wires cancel to a plain dismiss and returns the edit box read
		// when OK is tapped.
		final Dialog dialog = createDialog(context, R.layout.dialog_input, true);
		final EditText edit = initInput(dialog, R.string.dialog_add_friend_title, R.string.dialog_add_friend_hint,
				R.string.dialog_add_friend_ok);
		dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The trimmed greeting may be empty; unlike the tag dialog this one submits it
				// anyway.
				listener.onAddFriendSubmit(edit.getText().toString().trim());
			}
		});
		dialog.show();
	}

	/**
	 * 输入为空时不提交，对话框保持打开
	 */
	public static void showAddTagDialog(Context context, final OnDialogTagSubmitListener listener) {
		final Dialog dialog = createDialog(context, R.layout.dialog_input, true);
		final EditText edit = initInput(dialog, R.string.dialog_add_tag_title, R.string.dialog_add_tag_hint,
				R.string.dialog_ok);
		dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = edit.getText().toString().trim();
				if (StringUtils.isEmpty(tag)) {
					return;
				}
				dialog.dismiss();
				listener.onDialogTagSubmit(tag);
			}
		});
		dialog.show();
	}

	/**
	 * 单选列表，current 为当前选中项（可为 null），点选即关闭
	 */
	public static void showSingleSelectDialog(Context context, final String[] items, String current,
			final OnSingleSelectedListener listener) {
		// checked is the position of current in items, or -1 (nothing checked) when current is
		// null or absent; items {"A","B"} with current "B" checks row 1.
		int checked = current == null ? -1 : Arrays.asList(items).indexOf(current);
		new AlertDialog.Builder(context)
				.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The first tap both closes the dialog and reports the item; there is no
						// OK button.
						dialog.dismiss();
						listener.onSingleSelected(items[which]);
					}
				})
				.show();
	}

	/**
	 * 左列省份，右列该省的学校。学校列表还没加载完时只提示稍候
	 */
	public static void showSelectSchoolDialog(Context context, final Map<String, List<String>> provinceSchoolMap,
			final String[] provinces, final OnSchoolSelectedListener listener) {
		if (provinces == null || provinces.length == 0) {
			Toast.makeText(context, R.string.dialog_school_loading, Toast.LENGTH_SHORT).show();
			return;
		}
		final Dialog dialog = createDialog(context, R.layout.dialog_picker, true);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(R.string.dialog_select_school_title);
		final ListView provinceList = (ListView) dialog.findViewById(R.id.dialog_list_first);
		final ListView schoolList = (ListView) dialog.findViewById(R.id.dialog_list_second);
		final List<String> schools = new ArrayList<String>();
		final ArrayAdapter<String> schoolAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, schools);
		schoolList.setAdapter(schoolAdapter);
		// Single choice mode is what gives getCheckedItemPosition a value when a school is tapped.
		provinceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		provinceList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1,
				provinces));
		provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A province missing from the map yields null, which fill turns into an empty
				// school list.
				fill(schools, provinceSchoolMap.get(provinces[position]));
				schoolAdapter.notifyDataSetChanged();
			}
		});
		schoolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// The province is read from the checked row at tap time, so it matches the school
				// list currently shown.
				listener.onSchoolSelected(provinces[provinceList.getCheckedItemPosition()], schools.get(position));
			}
		});
		// The first province starts checked with its schools loaded, so the right column is filled
		// when the dialog opens.
		provinceList.setItemChecked(0, true);
		fill(schools, provinceSchoolMap.get(provinces[0]));
		schoolAdapter.notifyDataSetChanged();
		dialog.show();
	}

	/**
	 * 省、市、区三列联动；cities 与 areas 是第一个省、第一个市的初始列
	 */
	public static void showSelectAddressDialog(Context context, final List<Address> addressList, String[] provinces,
			String[] cities, String[] areas, final OnAddressSelectedListener listener) {
		final Dialog dialog = createDialog(context, R.layout.dialog_picker, true);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(R.string.dialog_select_address_title);
		final ListView provinceList = (ListView) dialog.findViewById(R.id.dialog_list_first);
		final ListView cityList = (ListView) dialog.findViewById(R.id.dialog_list_second);
		final ListView areaList = (ListView) dialog.findViewById(R.id.dialog_list_third);
		// Only the address picker shows the third list; the school picker does not touch it.
		areaList.setVisibility(View.VISIBLE);
		// Copied into ArrayLists because the lists behind the adapters are cleared and refilled
		// later; a list from Arrays.asList has a fixed size and would throw on clear.
		final List<String> cityNames = new ArrayList<String>(Arrays.asList(cities));
		final List<String> areaNames = new ArrayList<String>(Arrays.asList(areas));
		final ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_activated_1, cityNames);
		final ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, areaNames);
		provinceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		cityList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		provinceList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1,
				provinces));
		cityList.setAdapter(cityAdapter);
		areaList.setAdapter(areaAdapter);
		// First province and first city start checked, which matches the initial cities and areas
		// only when the caller passes them for those two.
		provinceList.setItemChecked(0, true);
		cityList.setItemChecked(0, true);
		provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// addressList is indexed by the province row, so it must be in the same order as
				// provinces.
				List<City> cityEntities = addressList.get(position).cityList;
				cityNames.clear();
				for (City city : cityEntities) {
					cityNames.add(city.name);
				}
				cityAdapter.notifyDataSetChanged();
				// Changing province resets the city to the first one and shows that city's areas.
				cityList.setItemChecked(0, true);
				fillAreas(areaNames, cityEntities.get(0).areaList);
				areaAdapter.notifyDataSetChanged();
			}
		});
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Areas are found from the checked province and the tapped city.
				int province = provinceList.getCheckedItemPosition();
				fillAreas(areaNames, addressList.get(province).cityList.get(position).areaList);
				areaAdapter.notifyDataSetChanged();
			}
		});
		// Final copy so the anonymous listener below can capture the array.
		final String[] provinceNames = provinces;
		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// Province and city come from the checked rows, the area from the tapped row.
				listener.onAddressSelected(provinceNames[provinceList.getCheckedItemPosition()],
						cityNames.get(cityList.getCheckedItemPosition()), areaNames.get(position));
			}
		});
		dialog.show();
	}

	/**
	 * Clearing first means a null source leaves an empty list, not the previous province's
	 * schools.
	 */
	private static void fill(List<String> target, List<String> source) {
		target.clear();
		if (source != null) {
			target.addAll(source);
		}
	}

	/**
	 * areas must not be null here, unlike fill, which accepts null.
	 */
	private static void fillAreas(List<String> target, List<Area> areas) {
		target.clear();
		for (Area area : areas) {
			target.add(area.name);
		}
	}

	private static Dialog createDialog(Context context, int layoutRes, boolean cancelable) {
		Dialog dialog = new Dialog(context);
		// The title feature has to be requested before setContentView, or the platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutRes);
		// cancelable governs the back key; showNotice also ties outside touches to the same flag.
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * Sets the title, hint and OK text but leaves the OK click to the caller; cancel only
	 * dismisses, with no callback.
	 */
	private static EditText initInput(final Dialog dialog, int titleRes, int hintRes, int okTextRes) {
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(titleRes);
		((Button) dialog.findViewById(R.id.dialog_ok)).setText(okTextRes);
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		EditText edit = (EditText) dialog.findViewById(R.id.dialog_edit);
		edit.setHint(hintRes);
		return edit;
	}

	/** 只有一个“知道了”按钮的提示框 */
	private static void showKnown(Context context, int contentRes) {
		// A null cancel text hides the cancel button, leaving only the acknowledge button.
		showNotice(context, true, -1, context.getString(contentRes), null, null,
				context.getString(R.string.dialog_known), null);
	}

	/** “取消”加确认按钮的对话框 */
	private static void showConfirm(Context context, String content, int okTextRes,
			OnDialogButtonClickListener listener) {
		showNotice(context, true, -1, content, null, context.getString(R.string.dialog_cancel),
				context.getString(okTextRes), listener);
	}

	/**
	 * cancelText 为 null 时只有确认按钮；okText 也为 null 时没有按钮。listener 可为 null
	 */
	private static Dialog showNotice(Context context, boolean cancelable, int iconRes, String content,
			String subContent, String cancelText, String okText, final OnDialogButtonClickListener listener) {
		final Dialog dialog = createDialog(context, R.layout.dialog_notice, cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		// Only a positive id shows the icon, so -1 and 0 both leave it as the layout has it.
		if (iconRes > 0) {
			ImageView icon = (ImageView) dialog.findViewById(R.id.dialog_icon);
			icon.setImageResource(iconRes);
			icon.setVisibility(View.VISIBLE);
		}
		((TextView) dialog.findViewById(R.id.dialog_content)).setText(content);
		if (subContent != null) {
			TextView sub = (TextView) dialog.findViewById(R.id.dialog_sub_content);
			sub.setText(subContent);
			sub.setVisibility(View.VISIBLE);
		}
		Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
		Button btnOk = (Button) dialog.findViewById(R.id.dialog_ok);
		// Hiding the whole row means a cancel text without an OK text is never shown.
		if (okText == null) {
			dialog.findViewById(R.id.dialog_buttons).setVisibility(View.GONE);
		}
		if (cancelText == null) {
			btnCancel.setVisibility(View.GONE);
		} else {
			btnCancel.setText(cancelText);
		}
		if (okText != null) {
			btnOk.setText(okText);
		}
		// Both handlers are set even when their buttons are hidden; a hidden button gets no
		// clicks.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onCancelClick();
				}
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the callback lets the listener open another dialog without
				// this one still on screen.
				dialog.dismiss();
				if (listener != null) {
					listener.onSubmitClick();
				}
			}
		});
		dialog.show();
		// Returned already shown, so callers can replace a button handler or dismiss it
		// themselves.
		return dialog;
	}
}
