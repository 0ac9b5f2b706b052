/*
 * Shows where one vehicle is on a Google map and lets the user share or open that spot. onCreate
 * asks for the map asynchronously and, when connected, requests the vehicle's track by the
 * registration number passed in the intent. The first entry of the reply is copied into
 * markerslist, and setmap draws it as a rotated bus icon, moves the camera to it and installs an
 * info window adapter that reads the same entry back through the marker's snippet index. Because
 * the map and the reply can come in either order, setmap is called both from onMapReady and from
 * the reply handler. The share and directions buttons build their links from lati and longit,
 * which setmap sets.
 */
package drarolia.punbus.staff.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.androidmapsextensions.MapView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import drarolia.punbus.staff.CheckConnection;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.model.Marker;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.response.VehTrack;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewLocationMapsActivity extends AppCompatActivity implements OnMapReadyCallback,GoogleMap.OnMarkerClickListener,com.androidmapsextensions.OnMapReadyCallback {


    /**
     * Null until onMapReady; setmap returns early while it is null.
     */
    private GoogleMap mMap;
    /**
     * Emptied before each add in trackData, so it holds the one vehicle being shown; setmap and
     * the info window read index 0.
     */
    ArrayList<Marker> markerslist = new ArrayList<>();
    SupportMapFragment mapFragment;
    /**
     * Icon rotation in degrees, parsed by setmap from the vehicle's angle, 0 when that text is
     * missing or not a number.
     */
    Float angle;
    String current_loc;
    String reg_no, depo_name;
    String  next_stop;
    String vehi_type, route_name, next_distan;
    Integer intcodenum=0;
    /**
     * The map markers added by setmap; emptied together with the map before each redraw.
     */
    ArrayList<com.google.android.gms.maps.model.Marker> markr = new ArrayList<>();

    CheckConnection chk;
    ActionBar actionBar;
    String s_reg_no;
    MapView mapView;
    /**
     * Set by setmap from the drawn entry and read by both buttons; until the first draw they are
     * null, and string concatenation then puts the text "null" into the link.
     */
    String lati;
    String longit;
    String speedd, code, last_update;
    String name;
    /**
     * Replaced by the reply's vehicle list; only its first entry is used.
     */
    ArrayList<VehTrack> trackList = new ArrayList<>();
    FloatingActionButton fabShare, fabDirections;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_track_activity);
        chk = new CheckConnection(ViewLocationMapsActivity.this);
        fabShare = findViewById(R.id.fab);
        fabDirections = findViewById(R.id.fabLocation);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        // mMap is assigned only in onMapReady, and setmap draws on it; a track response that
        // arrives before the map is ready is drawn by onMapReady.
        mapFragment.getMapAsync(this);

        try {
            // getStringExtra gives null for a missing extra; s_reg_no is both the title and the
            // key sent in the track request.
            s_reg_no = getIntent().getStringExtra("reg_no");
            name = getIntent().getStringExtra("name");
            code = getIntent().getStringExtra("code");
            actionBar.setTitle(s_reg_no);
            // Without a connection no request is made and the map stays at its starting view.
            if (chk.isConnected()) {

                trackData();

            } else {
                chk.showConnectionErrorDialog(1);
            }
        } catch (Exception ae) {
            ae.printStackTrace();

        }

        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the maps link with zoom 15 and q set to the coordinates
                // joined by a comma, e.g. lati "30.9" and longit "75.8" give q=30.9,75.8.
                String geoUri = "http://maps.google.com/maps?z=15&q=" + lati+","+longit;
                sendIntent.putExtra(Intent.EXTRA_TEXT, geoUri);
                sendIntent.setType("text/plain");
                // The chooser lets the user pick any app that accepts plain text.
                startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });


        fabDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create a Uri from an intent string. Use the result to create an Intent.

                Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?z=15&q=" + lati+","+longit);

// Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
// Make the Intent explicit by setting the Google Maps package
                mapIntent.setPackage("com.google.android.apps.maps");

// Attempt to start an activity that can handle the Intent
                try {
                    startActivity(mapIntent);
                } catch (ActivityNotFoundException e) {
                    // If no app with that package is installed, nothing opens and the error is
                    // only printed.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * A fresh ApiHolder is made from the shared client and the call is enqueued, so onCreate
     * returns at once and the reply is handled later in the callbacks below, which Retrofit
     * delivers on the main thread where the map and toasts may be used.
     */
    private void trackData(){
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call = log_att.trackSingleVehicle(s_reg_no);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {
                    // Type 1 means found and type 0 shows "Vehicle not found."; other types do
                    // nothing. A null body throws here and ends in the outer catch, which shows
                    // "No Information to display".
                    if (response.body().getType() == 1) {

                        trackList = response.body().getVeh_detail();

                        try {
                            markerslist.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only the first entry is used. An empty list throws at get(0) before
                        // setmap, so it reaches the outer catch and its "No Information" toast.
                        int i = 0;
                        Marker d = new Marker();

                        d.setLati(trackList.get(i).getLati());
                        d.setLongi(trackList.get(i).getLongi());
                        d.setSpeedd(trackList.get(i).getSpeedd());
                        d.setReg_no(trackList.get(i).getReg_no());
                        d.setLast_update(trackList.get(i).getLast_update());
                        // From here on each field has its own try, so one that throws stays unset
                        // while the rest are still copied; the five copies above have none, and a
                        // throw there ends in the outer catch.
                        try {
                            d.setDepo_name(trackList.get(i).getDepo_name());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            d.setNext_stop(trackList.get(i).getNext_stop());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            d.setAngle(trackList.get(i).getAngle());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            d.setVehi_type(trackList.get(i).getVehi_type());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            d.setRoute_name(trackList.get(i).getRoute_name());
                        } catch (Exception e) {
                            e.printStackTrace();
                            d.setRoute_name("");
                        }
                        try {
                            // Only a NullPointerException is caught here; ".." matches what the
                            // info window shows for a missing distance.
                            d.setNext_distan(trackList.get(0).getNext_distan());
                        } catch (NullPointerException e) {
                            Log.i("**next distance***", e.toString());
                            d.setNext_distan("..");
                        }
                        try {
                            // An empty current_loc makes the info window leave out its Current Loc
                            // line.
                            d.setCurrent_loc(trackList.get(0).getCurrent_loc());
                        } catch (NullPointerException e) {
                            Log.i("**current_loc***", e.toString());
                            d.setCurrent_loc("");
                        }

                        markerslist.add(d);

                        try {
                            // A missing entry gives IndexOutOfBoundsException and "No Information
                            // to display"; any other failure, such as a latitude "abc" that
                            // parseDouble rejects, gives "server busy". Both clear the map first.
                            setmap();
                        } catch (IndexOutOfBoundsException ne) {
                            Log.i("******", ne.toString());
                            mMap.clear();

                            Toast.makeText(getApplicationContext(), "No Information to display", Toast.LENGTH_LONG).show();

                        }  catch (Exception ae) {
                            ae.printStackTrace();
                            Log.i("******", ae.toString());
                            mMap.clear();

                            Toast.makeText(getApplicationContext(), "server busy", Toast.LENGTH_LONG).show();

                        }

                    } else if (response.body().getType() == 0) {
                        Toast.makeText(getApplicationContext(), "Vehicle not found.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No Information to display", Toast.LENGTH_LONG).show();
                }

            }


            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                t.printStackTrace();
                // Network failure or timeout: only a toast is shown and nothing on the map
                // changes.
                Toast.makeText(getApplicationContext(), "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        return false;
    }

    @Override
    public void onMapReady(com.androidmapsextensions.GoogleMap googleMap) {

    }



    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;

        // A fixed starting view at latitude 30, longitude 75 until the vehicle is drawn.
        LatLng markerlatlong = new LatLng(30, 75);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(markerlatlong));
        // A vehicle that arrived before the map was ready is drawn now.
        try {
            setmap();
        } catch (Exception e) {
            // If the reply has not arrived yet, markerslist is empty and setmap's get(0) throws;
            // this catch only prints it, and the reply handler draws the vehicle later.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
            // The up arrow closes the screen; the item is still passed on to super.
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws the first entry of markerslist. Its coordinates are parsed before anything is cleared,
     * so an empty list or a bad coordinate throws out of here with the old drawing still in place,
     * and the caller decides what to show.
     */
    void setmap() {
        // Before onMapReady has set the map nothing is drawn; onMapReady draws the vehicle then.
        if (mMap == null)
            return;
        String latiText = markerslist.get(0).getLati();
        String longiText = markerslist.get(0).getLongi();
        Double lat = Double.parseDouble(latiText);
        Double longi = Double.parseDouble(longiText);
        LatLng markerlatlong2 = new LatLng(lat, longi);
        try {
            markr.clear();
            mMap.clear();
        } catch (Exception e) {

            e.printStackTrace();
        }

        int i = 0;
        // The entry's index in markerslist, as text, stored in the marker's snippet so
        // getInfoContents can find the entry again.
        String position = String.valueOf(i);

        lati = markerslist.get(i).getLati();
        longit = markerslist.get(i).getLongi();
        Double latt = Double.parseDouble(lati);
        Double lonng = Double.parseDouble(longit);
        try {

            // An unparseable or missing angle falls back to 0, so the icon points north.
            angle = Float.parseFloat(markerslist.get(i).getAngle());

        } catch (NumberFormatException | NullPointerException e) {
            angle = 0f;
            e.printStackTrace();
        }
        LatLng markerlatlong = new LatLng(latt, lonng);
        // Html.fromHtml styles the bold tag, but String.valueOf keeps only the text, so the title
        // reads "Route Name: " followed by the route.
        com.google.android.gms.maps.model.Marker m = mMap.addMarker(new MarkerOptions().position(markerlatlong)
                .title(String.valueOf(Html.fromHtml("<b>Route Name: </b>" + markerslist.get(i).getRoute_name())))
                .snippet(position)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_topview))
                .rotation(angle));
        markr.add(m);

        // The camera is centred on the vehicle at zoom 15, facing north with no tilt.
        CameraPosition posit = CameraPosition.builder()
                .target(markerlatlong2)
                .zoom(15f)
                .bearing(0.0f)
                .tilt(0.0f)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(posit));


        // getInfoWindow returning null keeps the default window frame, and getInfoContents fills
        // its body.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
                Log.i("***marker id*****", marker.getSnippet());
                // the snippet holds the marker's index in markerslist
                int i = Integer.parseInt(marker.getSnippet());
                // The values are copied into the activity's fields each time a window is opened,
                // from the entry the snippet points to.
                speedd = markerslist.get(i).getSpeedd();
                reg_no = markerslist.get(i).getReg_no();
                current_loc = markerslist.get(i).getCurrent_loc();
                last_update = markerslist.get(i).getLast_update();
                depo_name = markerslist.get(i).getDepo_name();
                next_stop = markerslist.get(i).getNext_stop();
                vehi_type = markerslist.get(i).getVehi_type();
                route_name = markerslist.get(i).getRoute_name();


                String next_distaan = markerslist.get(i).getNext_distan();

                // A missing value or "0" is shown as ".."; other values get the suffix with no
                // space, e.g. "2.5" becomes "2.5Km away".
                if (next_distaan == null || next_distaan.equals("0")) {

                    next_distan = "..";

                } else {

                    next_distan = next_distaan + "Km away";
                }

                // Inflated without a parent, since the map uses it only as the window body.
                View v = getLayoutInflater().inflate(R.layout.info_window_marker, null);
                TextView info = (TextView) v.findViewById(R.id.info_text);

                try {

                    // For an empty current_loc the text leaves out Current Loc, while a value such
                    // as "Bus Stand" adds that line. A null current_loc throws on the first call
                    // and lands in the catch, which builds the same text as the empty case.
                    if(current_loc.equalsIgnoreCase("") || current_loc.equalsIgnoreCase(null) ) {

                        info.setText(Html.fromHtml("<b>Route Name: </b>" + route_name + "<br> <b> Reg No: </b>" + reg_no + "<br><b>Bus Type: </b>" + vehi_type +
                                "<br/><b>Speed: </b>" + speedd + " km/h" + "<br/><b>Next Stop: </b>" + next_stop + "<br><b>Distance: </b>" + next_distan + "<br/><b>Last Updated: </b>" + last_update));
                    }
                    else {
                        info.setText(Html.fromHtml("<b>Route Name: </b>" + route_name + "<br> <b> Reg No: </b>" + reg_no + "<br><b>Bus Type: </b>" + vehi_type +
                                "<br/><b>Speed: </b>" + speedd + " km/h" + "<br/><b>Next Stop: </b>" + next_stop + "<br><b>Distance: </b>" + next_distan + "<br/><b>Last Updated: </b>" + last_update + "<br/><b>Current Loc: </b>" + current_loc));

                    }
                }
                catch (Exception e){

                    info.setText(Html.fromHtml("<b>Route Name: </b>" + route_name + "<br> <b> Reg No: </b>" + reg_no + "<br><b>Bus Type: </b>" + vehi_type +
                            "<br/><b>Speed: </b>" + speedd + " km/h" + "<br/><b>Next Stop: </b>" + next_stop + "<br><b>Distance: </b>" + next_distan + "<br/><b>Last Updated: </b>" + last_update ));

                    e.printStackTrace();
                }


                Log.i("****data***", reg_no);

                return v;
            }

        });

    }
}
