/*
 * Lists the phone's contacts as checkable rows, one per phone number. It reports each check
 * change, the invite button and the clearing of the checks to the host activity, which must
 * implement OnContactsInteractionListener because onAttach casts it. mNames and mNumbers are
 * filled in the same order as the rows, so a clicked row's position picks out its name and number.
 */
package cn.norvatix.zoutour.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.norvatix.zoutour.R;

import java.util.ArrayList;

/**
 * The phone's contacts with a check box each; checking or unchecking one, and the invite button,
 * are passed on to the host activity.
 */
public class ContactsListFragment extends Fragment {

    public interface OnContactsInteractionListener {
        void onContactSelected(String displayName, String phoneNumber, boolean isAdd);

        void onInviteMsgBtnClicked();

        void onSelectionCleared();
    }

    private OnContactsInteractionListener mListener = null;
    private ArrayList<String> mNames = new ArrayList<String>();
    private ArrayList<String> mNumbers = new ArrayList<String>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement the listener.
        mListener = (OnContactsInteractionListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contacts_list_fragment, container, false);
        final ListView listView = (ListView) view.findViewById(R.id.contactsListView);
        ArrayList<String> rows = new ArrayList<String>();
        // Cleared each time the view is built again, so both lists stay aligned with the new rows.
        mNames.clear();
        mNumbers.clear();
        // One row per phone number, sorted by display name, so a contact with two numbers gives
        // two rows.
        Cursor cursor = getActivity().getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
        // Without a cursor the list stays empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mNames.add(cursor.getString(0));
                mNumbers.add(cursor.getString(1));
                rows.add(cursor.getString(0) + "  " + cursor.getString(1));
            }
            cursor.close();
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The list has already toggled the row's check when the click arrives, so
                // isItemChecked tells whether the contact was just added or removed.
                mListener.onContactSelected(mNames.get(position), mNumbers.get(position),
                        listView.isItemChecked(position));
            }
        });
        view.findViewById(R.id.inviteMsgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onInviteMsgBtnClicked();
                // The sender forgets the chosen contacts once it sends, so the checks go too.
                listView.clearChoices();
                // Redraws the rows so the cleared check boxes show.
                listView.requestLayout();
                mListener.onSelectionCleared();
            }
        });
        return view;
    }
}
