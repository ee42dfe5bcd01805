/*
 * Pairs a Serializable device record (id, name, MAC address, birth date) with helpers that keep a
 * list of device address strings in the app's default SharedPreferences. Entries are stored under
 * keys built as "DEVICE" plus an index, and the count is stored under "DEVICE_LIST_SIZE".
 * saveDevice writes both, and loadDeviceList reads indexes 0 up to that count.
 */
package com.bosch.diy.plr.model.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class GLMDevice implements Serializable {
    private static final long serialVersionUID = 1L;
    private Date mBirthDate;
    private long mId;
    private String mMacAddress;
    private String mName;

    public Date getBirthDate() {
        return mBirthDate;
    }

    public long getId() {
        return mId;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getName() {
        return mName;
    }

    public ArrayList<String> loadDeviceList(Context _context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        ArrayList<String> deviceList = new ArrayList<String>();
        // With no stored count the size is 0 and the list comes back empty, and an index with no
        // stored string yields an empty string.
        int size = prefs.getInt("DEVICE_LIST_SIZE", 0);
        for (int i = 0; i < size; i++) {
            deviceList.add(prefs.getString("DEVICE" + i,""));
        }
        return deviceList;
    }

    public void saveDevice(Context _context, String _devAddr, int _pos) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);

        SharedPreferences.Editor preferencesEditor = prefs.edit();
        preferencesEditor.putString("DEVICE" + _pos, _devAddr);
        // The count becomes _pos+1 whatever it was before, so saving at position 1 when three
        // entries exist makes later loads return only indexes 0 and 1.
        preferencesEditor.putInt("DEVICE_LIST_SIZE", _pos+1);
        preferencesEditor.apply();
    }

    public void setBirthDate(Date _birthDate) {
        this.mBirthDate = _birthDate;
    }

    public void setId(long _id) {
        this.mId = _id;
    }

    public void setMacAddress(String _macAddress) {
        this.mMacAddress = _macAddress;
    }

    public void setName(String _name) {
        this.mName = _name;
    }

    @Override
    public String toString() {
        return "GLMDevice [id=" + mId + ", name=" + mName + ", macAddress=" + mMacAddress + ", birthDate="
                + mBirthDate + "]";
    }

}
