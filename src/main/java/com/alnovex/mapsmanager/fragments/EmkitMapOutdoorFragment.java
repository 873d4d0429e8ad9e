/*
 * Hosts a VzMapOutdoor view and forwards each fragment lifecycle call to it. Data may arrive
 * before or after the view exists: setData stores it and shows it at once when the view is there,
 * and onCreateView shows any data already stored.
 */
package com.alnovex.mapsmanager.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alnovex.mapsmanager.holder.Maps;
import com.alnovex.mapsmanager.model.MapItem;
import com.alnovex.mapsmanager.utils.MapsCoordinator;
import com.alnovex.mapsmanager.widgets.maps.VzMapOutdoor;

import java.util.ArrayList;

/**
 * The event map: the outdoor map of the event's location; for an event at several locations the
 * levels of them all.
 */
public class EmkitMapOutdoorFragment extends Fragment {

    private VzMapOutdoor outdoorView;
    private Maps maps;

    public static EmkitMapOutdoorFragment newInstance() {
        return new EmkitMapOutdoorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        outdoorView = new VzMapOutdoor(inflater.getContext());
        outdoorView.onCreate(savedInstanceState);
        if (maps != null) {
            // Covers the case where setData ran before the view was created.
            outdoorView.show(maps.getLocationId());
        }
        return outdoorView;
    }

    /** mapsList: every location of the event, or null for one location. */
    public void setData(Maps maps, ArrayList<Maps> mapsList) {
        // With several locations, their levels are appended in list order into the given maps
        // object, replacing its own levels: locations with 2 and 3 levels give it 5, and a
        // location without levels adds none.
        if (mapsList != null) {
            ArrayList<MapItem> levels = new ArrayList<>();
            for (Maps location : mapsList) {
                if (location.getMaps() != null) {
                    levels.addAll(location.getMaps());
                }
            }
            maps.setMaps(levels);
        }
        this.maps = maps;
        // The shared coordinator gets the merged data as well, so it holds the same levels as this
        // fragment.
        MapsCoordinator.INSTANCE.setData(maps);
        if (outdoorView != null) {
            outdoorView.show(maps.getLocationId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        outdoorView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        outdoorView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        outdoorView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        outdoorView.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is recreated by each onCreateView, so it is destroyed with the fragment's view
        // rather than with the fragment.
        outdoorView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State can be saved when no view has been created yet, hence the null check.
        if (outdoorView != null) {
            outdoorView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        outdoorView.onLowMemory();
    }
}
