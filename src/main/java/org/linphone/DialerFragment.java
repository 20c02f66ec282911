/*
 * Lets the user call whatever is typed into the address field, after trimming. An empty entry only
 * shows a toast. Any other entry goes to LinphoneManager.newOutgoingCall, which takes a full SIP
 * address or a bare name.
 */
package org.linphone;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The dialer: calls the address typed in, a SIP address or a room id.
 */
public class DialerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialer, container, false);
        // Final so the click listener below can read the field when the button is tapped.
        final EditText address = view.findViewById(R.id.dialerAddress);
        view.findViewById(R.id.buttonCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a field of only spaces count as empty.
                String to = address.getText().toString().trim();
                if (to.isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter an address", Toast.LENGTH_SHORT).show();
                } else {
                    LinphoneManager.getInstance().newOutgoingCall(to, to);
                }
            }
        });
        return view;
    }
}
