/*
 * Fills a two-line list from the contacts provider once, in onCreate, and returns the tapped
 * entry. The query runs on the phone-number table, which has one row per number. A person with two
 * numbers therefore appears twice, and the rows are sorted by display name.
 */
package com.belriza.kpn.activity.loan;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.adapter.AbsBaseAdapter;
import com.belriza.kpn.entity.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机通讯录选择联系人，以 "contact" 返回所选的 Contact
 */
public class ContactListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Kept as a field so onItemClick can fetch the tapped Contact by position.
	 */
	private AbsBaseAdapter<Contact> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(true, null, getString(R.string.loan_contact_list_title));
		addContentView(R.layout.activity_contact_list);

		ListView listView = (ListView) findViewById(R.id.listview);
		adapter = new AbsBaseAdapter<Contact>(this) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// A new row is inflated only when no recycled view is offered; recycled rows
					// just get new text.
					convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
				}
				Contact contact = getItem(position);
				((TextView) convertView.findViewById(android.R.id.text1)).setText(contact.name);
				((TextView) convertView.findViewById(android.R.id.text2)).setText(contact.phone);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		adapter.setDataAndNotify(readContacts());
	}

	private List<Contact> readContacts() {
		List<Contact> contacts = new ArrayList<Contact>();
		// The projection order is the contract for the reads below: column 0 is the name and
		// column 1 is the number.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		// A null cursor yields an empty list and an empty screen, not an error.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Contact contact = new Contact();
				contact.name = cursor.getString(0);
				// 号码去掉空格和横线
				String phone = cursor.getString(1);
				// For example, "010-1234 5678" becomes "01012345678". A null number becomes an
				// empty string, so the phone field is never null.
				contact.phone = phone == null ? "" : phone.replace(" ", "").replace("-", "");
				contacts.add(contact);
			}
			// The cursor is closed once every row has been copied into Contact objects.
			cursor.close();
		}
		return contacts;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// No header views are added, so the ListView position indexes the adapter directly.
		intent.putExtra(KEY_CONTACT, adapter.getItem(position));
		setResult(RESULT_OK, intent);
		finish();
	}
}
