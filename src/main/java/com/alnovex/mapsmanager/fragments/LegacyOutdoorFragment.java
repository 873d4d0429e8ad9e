/*
 * Builds a Google MapView and forwards each fragment lifecycle call to it. Once the map is ready,
 * it moves the camera to the centre and starts one image load per level. Each loaded image becomes
 * a ground overlay stretched between the level's south-west and north-east corners, so overlays
 * appear as their loads finish.
 */
package com.alnovex.mapsmanager.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alnovex.mapsmanager.model.MapItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.lanmefen.utils.network.images.ImageLoader;
import com.lanmefen.utils.network.images.ImageTarget;

import java.util.ArrayList;

/**
 * The legacy outdoor map: a Google map centred on the location (arguments lat, lng) with the
 * image of each level of OutdoorMap laid over its corners.
 */
public class LegacyOutdoorFragment extends Fragment {

    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        mapView.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        // lat and lng arrive as strings; a missing or non-numeric value makes parseDouble throw,
        // so the caller must supply both.
        final LatLng centre = new LatLng(Double.parseDouble(args.getString("lat")), Double.parseDouble(args.getString("lng")));
        @SuppressWarnings("unchecked")
        final ArrayList<MapItem> levels = (ArrayList<MapItem>) args.getSerializable("OutdoorMap");
        mapView.getMapAsync(map -> {
            // The camera is set before any overlay loads, at zoom level 16.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(centre, 16));
            for (final MapItem level : levels) {
                // Levels with a null or empty image address get no overlay and start no load.
                if (level.getMapImage() == null || level.getMapImage().isEmpty()) {
                    continue;
                }
                ImageLoader.load(level.getMapImage()).into(new ImageTarget() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom loadedFrom) {
                        // LatLngBounds needs the south-west latitude to be no greater than the
                        // north-east one and throws otherwise, so the level corners must be
                        // ordered that way.
                        map.addGroundOverlay(new GroundOverlayOptions().image(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .positionFromBounds(new LatLngBounds(new LatLng(level.getSouthWestLatitude(), level.getSouthWestLongitude()),
                                        new LatLng(level.getNorthEastLatitude(), level.getNorthEastLongitude()))));
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
            }
        });
        return mapView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The MapView is made anew by each onCreateView, so it is destroyed with the view.
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            // State can be saved before any view exists, hence the null check.
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
