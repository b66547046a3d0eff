/*
 * Builds a plain ListView in code from the bonded devices of the activity's connector and marks
 * the row whose device equals the connected one. A tap connects to that row's device. The names
 * list and the devices field are filled in the same loop, so a row's position is also its device's
 * index.
 */
package com.jalbebex.jbsmartpro;

import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actions.ibluz.d.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * The link page: the phone's paired Bluetooth devices, one row each (the connected one marked);
 * a tap connects the speaker connector to that device. MainActivity's connection listener then
 * pops this page and checks the device.
 */
public class ConnectionFragment extends Fragment {
    private final List<BluetoothDevice> devices = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MainActivity mainActivity = (MainActivity) getActivity();
        final b_2 connector = mainActivity.getBluzConnector();
        List<String> names = new ArrayList<>();
        // onCreateView runs again whenever the view is recreated. Clearing first keeps devices in
        // step with the new names list, so the rows and devices never fall out of line through
        // appended duplicates.
        devices.clear();
        if (connector != null) {
            for (BluetoothDevice device : connector.getBondedDevices()) {
                devices.add(device);
                String name = device.getName() != null ? device.getName() : device.getAddress();
                names.add(device.equals(connector.getConnectedDevice()) ? name + " ✓" : name);
            }
        }
        ListView list = new ListView(mainActivity);
        list.setAdapter(new ArrayAdapter<>(mainActivity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no connector the list is empty and no tap can occur, but the null check
                // still guards the call.
                if (connector != null) connector.connect(devices.get(position));
            }
        });
        return list;
    }
}
