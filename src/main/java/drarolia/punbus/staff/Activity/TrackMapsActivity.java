/*
 * Shows where buses are on a Google Map for a vehicle number that comes either from the launching
 * intent's "reg_no" extra or from the search field. Two loaders fill markerslist and then call
 * setmap. LongOperation downloads and parses an XML feed off the UI thread, and runs at start and
 * on refresh. trackData asks a Retrofit service, and runs on search. setmap draws one rotated bus
 * icon per entry and stores each entry's list index in its marker snippet; the info-window adapter
 * later reads markerslist by that index. The map may be ready before or after data arrives, so
 * onMapReady and both loaders call setmap, which does nothing until mMap is set.
 */
package drarolia.punbus.staff.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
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
import com.google.android.material.snackbar.Snackbar;

import drarolia.punbus.staff.CheckConnection;
import drarolia.punbus.staff.Driver.DriverActivities.ETDSelectSourceStation;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.model.Marker;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.response.VehTrack;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackMapsActivity extends AppCompatActivity implements OnMapReadyCallback ,GoogleMap.OnMarkerClickListener, com.androidmapsextensions.OnMapReadyCallback {
    EditText num;
    String codenum;
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    Button serch;
    Button refrsh;
    MapView mapView;
    /**
     * speedd, reg_no, current_loc, last_update, depo_name, next_stop, vehi_type, route_name and
     * next_distan are overwritten by the info-window adapter for whichever marker was opened last;
     * lati, longit and angle are overwritten by setmap for each vehicle it draws.
     */
    String speedd;
    String reg_no;
    String current_loc;
    String last_update;
    String depo_name;
    String next_stop;
    String lati;
    String longit;
    String vehi_type;
    String route_name;
    String next_distan;
    Float angle;
    String username;
    Button btn_share;
    FloatingActionButton fabShare,fabLocation;
    CheckConnection chk;

    /**
     * Vehicles currently drawn; setmap reads it to draw and the info-window adapter indexes into
     * it by marker snippet. LongOperation replaces the whole list, while trackData clears and
     * refills this same object.
     */
    ArrayList<Marker> markerslist = new ArrayList<>();
    /**
     * Vehicle number of the last load, set from the launch extra or a valid search; refresh and
     * both loaders read this field rather than the text box.
     */
    Integer intcodenum = 0;
    /**
     * Handles of the markers setmap added, cleared together with the map on each redraw.
     */
    ArrayList<com.google.android.gms.maps.model.Marker> markr = new ArrayList<com.google.android.gms.maps.model.Marker>();
    /**
     * Vehicle list from the last Retrofit reply; replaced only when the reply has type 1.
     */
    ArrayList<VehTrack> trackList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_maps);

        chk = new CheckConnection(this);

        num = (EditText) findViewById(R.id.editnum);
        serch = (Button) findViewById(R.id.btn_search);
        refrsh = (Button) findViewById(R.id.btn_refresh);
        btn_share = (Button) findViewById(R.id.btn_share);
        fabShare = findViewById(R.id.fab);
        fabLocation = findViewById(R.id.fabLocation);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Punbus / Punjab Roadways");

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        username = "punbus";

        // A missing or non-numeric "reg_no" extra makes parseInt throw and the catch only logs it,
        // so the screen opens with nothing loaded and intcodenum stays 0 until a search succeeds.
        try {
            codenum= getIntent().getStringExtra("reg_no");
            num.setText(codenum);
            intcodenum = Integer.parseInt(codenum);
            if(chk.isConnected())
                new LongOperation().execute(intcodenum);
            else
                chk.showConnectionErrorDialog(TrackMapsActivity.INTERNET_CONNECTION);
        } catch (Exception ae) {
            ae.printStackTrace();
        }

        serch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    codenum = num.getText().toString();

                    // Only exactly four characters pass; "12ab" passes this length check but fails
                    // parseInt, so the catch shows "enter number" instead.
                    if (codenum.length()==4)
                    {
                        intcodenum = Integer.parseInt(codenum);
                        if(chk.isConnected())
                            trackData();
                        else
                            chk.showConnectionErrorDialog(TrackMapsActivity.INTERNET_CONNECTION);
                    }
                    else
                    {num.setError("enter 4 digit number");}
                } catch (Exception e) {
                    num.setError("enter number");
                }
            }
        });

        refrsh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refresh always reloads through the XML path, for whatever number intcodenum
                // holds, even if the last load came from a search through trackData.
                new LongOperation().execute(intcodenum);
            }
        });

        fabShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares a plain maps link at zoom 15 for the coordinates setmap drew last.
                String geoUri = "http://maps.google.com/maps?z=15&q="+lati+","+longit;
                sendIntent.putExtra(Intent.EXTRA_TEXT, geoUri);
                sendIntent.setType("text/plain");

                startActivity(Intent.createChooser(sendIntent, "Share"));

            }
        });

        fabLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                String geoUri = "http://maps.google.com/maps?z=15&q="+lati+","+longit;
                Uri gmmIntentUri = Uri.parse(geoUri);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // setPackage restricts the view intent to the Google Maps app; if that app is
                // absent, startActivity throws ActivityNotFoundException, which is only logged.
                mapIntent.setPackage("com.google.android.apps.maps");
                try {
                    startActivity(mapIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Queries the vehicle service for intcodenum and rebuilds markerslist in place from the reply;
     * Retrofit on Android runs these callbacks on the main thread, so they can touch views and the
     * map directly. The id is sent as the decimal form of intcodenum, so a typed "0123" goes out
     * as "123".
     */
    private void trackData()

    {
        ApiHolder apiHolder= ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call= apiHolder.trackVehicle("punbus",String.valueOf(intcodenum));
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                   try
                   {
                       // Type 1 carries the vehicle list and type 0 means no such vehicle; any
                       // other type, or a null body that throws here, returns early and leaves the
                       // map and markerslist unchanged.
                       if (response.body().getType()==1)
                       {
                           trackList=response.body().getVeh_track_detail();
                       }
                       else if (response.body().getType()==0)
                       {
                           Toast.makeText(getApplicationContext(), "Vehicle not found.", Toast.LENGTH_LONG).show();
                           return;
                       }
                       else {
                           return;
                       }
                   }
                   catch (Exception e)
                   {
                       e.printStackTrace();
                       return;
                   }


                try {
                    // The list is cleared before rebuilding, so a reply with an empty list leaves
                    // markerslist empty and the probe below reports "No Information to display".
                    markerslist.clear();
                }catch (Exception e) {
                    e.printStackTrace();
                }

                try{
                    for(int i = 0; i < trackList.size(); i++){
                        Marker d = new Marker();
                        if (trackList.size()!=0)
                        {


                        d.setLati(trackList.get(i).getLati());
                        d.setLongi(trackList.get(i).getLongi());
                        d.setSpeedd(trackList.get(i).getSpeedd());
                        d.setReg_no(trackList.get(i).getReg_no());
                        d.setLast_update(trackList.get(i).getLast_update());
                        // Each optional field has its own try, so one failing getter leaves only
                        // that field unset. route_name falls back to "" on any exception;
                        // next_distan and current_loc fall back to ".." and "" only on
                        // NullPointerException.
                        try {
                            d.setDepo_name(trackList.get(i).getDepo_name());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            d.setNext_stop(trackList.get(i).getNext_stop());
                        } catch (Exception ae) {
                            ae.printStackTrace();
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

                        try
                        {
                            d.setNext_distan(trackList.get(i).getNext_distan());

                        }
                        catch (NullPointerException ne)
                        {Log.i("**next distance***",ne.toString());
                            d.setNext_distan("..");
                        }

                        try
                        {
                            d.setCurrent_loc(trackList.get(i).getCurrent_loc());

                        }
                        catch (NullPointerException ne)
                        {Log.i("**current_loc***",ne.toString());
                            d.setCurrent_loc("");
                        }

                        markerslist.add(d);
                        }

                    }
                    // Hides the keyboard the search field left open.
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    try
                    {
                        // Reading element 0 is an emptiness probe: an empty list throws
                        // IndexOutOfBoundsException and takes the "No Information" branch, while a
                        // failure inside setmap, such as a coordinate that won't parse as a
                        // double, lands in the "server busy" branch.
                        markerslist.get(0).getRoute_name();

                        int num_of_vehicals=markerslist.size();
                        Log.i("***size**",num_of_vehicals+"");
                        setmap();

                    } catch (IndexOutOfBoundsException ne)
                    {
                        Log.i("******",ne.toString());
                        mMap.clear();
                        Toast.makeText(getApplicationContext(), "No Information to display", Toast.LENGTH_LONG).show();
                    }

                    catch (Exception ae)
                    {
                        Log.i("******",ae.toString());
                        mMap.clear();
                        Toast.makeText(getApplicationContext(), "server busy", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                t.printStackTrace();

                try {
                    // getCurrentFocus can return null when no view has focus, and Snackbar.make
                    // then throws, which the catch below absorbs.
                    Snackbar snackbar = Snackbar
                            .make(getCurrentFocus(), "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(Color.RED);
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }catch (Exception e){
                    // the snackbar is optional; ignore failures showing it
                }

            }
        });
    }

    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        return false;
    }

    @Override
    public void onMapReady(com.androidmapsextensions.GoogleMap map) {

    }


    /**
     * Downloads the XML feed for intcodenum off the UI thread into its own list, then on the UI
     * thread swaps that list in and draws it. An AsyncTask runs only once, so onCreate and refresh
     * each create a new instance.
     */
    private class LongOperation extends AsyncTask<Integer, Void, Void> {
        private boolean error = false;
        private String response = null;
        private String msg;
        private String str;
        /**
         * Shown in onPreExecute as cancelable, and cancelled at the end of onPostExecute after
         * either catch branch.
         */
        ProgressDialog progressDialog;
        /**
         * Written only by doInBackground and read only after it returns, in onPostExecute, so the
         * worker never touches markerslist while setmap or the info window reads it.
         */
        private final ArrayList<Marker> loaded = new ArrayList<>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(TrackMapsActivity.this, null,
                    "Loading...", false, true);
            Log.e("Response", " Show Progress ");
        }

        @Override
        protected Void doInBackground(Integer... code) {
            Log.e("Response", " Load data ");
            try {
                // The URL is the prefix in Marker.Url.track_on_map with intcodenum appended, so
                // vehicle 1234 ends the URL with "1234"; the code argument only reaches a log
                // line.
                URL url = new URL(Marker.Url.track_on_map+intcodenum);

                Log.i("****code****",code.toString());
                DocumentBuilderFactory builder = DocumentBuilderFactory.newInstance();
                Log.i("*******", url.toString());
                DocumentBuilder dDocumentBuilder = builder.newDocumentBuilder();
                // never resolve external entities from the downloaded document
                dDocumentBuilder.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                // openStream does the network read here on the worker thread; an IOException from
                // it or a SAXException from parsing is only logged, leaving loaded empty.
                Document dDocument = dDocumentBuilder.parse(new InputSource(url.openStream()));

                dDocument.getDocumentElement().normalize();
                // Only the first <markers> element is read; if there is none, item(0) is null, the
                // resulting NullPointerException is caught, and loaded stays empty.
                NodeList nl = dDocument.getElementsByTagName("markers");
                try{
                    Element ed = (Element) nl.item(0);
                    NodeList namew = ed.getElementsByTagName("marker");
                    for (int i = 0; i < namew.getLength(); i++) {
                        Element ea = (Element) namew.item(i);
                        Marker d = new Marker();

                        // Per DOM, getAttribute returns an empty string for an absent attribute
                        // rather than null. A marker without lat therefore gets an empty latitude,
                        // setmap's parseDouble throws on it, and onPostExecute reports "server
                        // busy".
                        d.setLati(ea.getAttribute("lat"));
                        Log.i("*******d******",ea.getAttribute("lat").toString());
                        d.setLongi(ea.getAttribute("lng"));
                        d.setSpeedd(ea.getAttribute("speed"));
                        d.setReg_no(ea.getAttribute("reg_no"));
                        Log.i("*******d*****",ea.getAttribute("reg_no").toString());
                        d.setLast_update(ea.getAttribute("last_upt"));
                        d.setDepo_name(ea.getAttribute("depo_name"));
                        d.setNext_stop(ea.getAttribute("next_stop"));
                        d.setAngle(ea.getAttribute("angl"));
                        d.setVehi_type(ea.getAttribute("veh_type"));
                        d.setRoute_name(ea.getAttribute("route_name"));

                        try
                        {
                            d.setNext_distan(ea.getAttribute("next_dist"));}
                        catch (NullPointerException ne)
                        {Log.i("**next distance***",ne.toString());
                            d.setNext_distan("..");
                        }

                        try
                        {
                            d.setCurrent_loc(ea.getAttribute("current_location"));}
                        catch (NullPointerException ne)
                        {Log.i("**current_loc***",ne.toString());
                            d.setCurrent_loc("");
                        }

                        loaded.add(d);

                    }
                }
                catch (NullPointerException ne)
                {ne.printStackTrace();}

            } catch (ParserConfigurationException e) {

                e.printStackTrace();
            } catch (SAXException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
            error = false;
            publishProgress();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            // The worker filled its own list; it replaces markerslist here on the UI thread, so
            // the markers on screen match the list until they are drawn again.
            markerslist = loaded;
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            try
            {
                // Same probe as in trackData. A feed with no <markers> element shows "No
                // Information to display"; a coordinate setmap cannot parse shows "server busy".
                markerslist.get(0).getRoute_name();

                int num_of_vehicals=markerslist.size();
                Log.i("***size**",num_of_vehicals+"");
                setmap();

            } catch (IndexOutOfBoundsException ne)
            {
                Log.i("******",ne.toString());
                if (mMap != null)
                    mMap.clear();
                Toast.makeText(getApplicationContext(), "No Information to display", Toast.LENGTH_LONG).show();
            }

            catch (Exception ae)
            {
                Log.i("******",ae.toString());
                mMap.clear();
                Toast.makeText(getApplicationContext(), "server busy", Toast.LENGTH_LONG).show();
            }

            progressDialog.cancel();
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        // Starts centred at latitude 30, longitude 75 at the default zoom, until vehicle data
        // moves the camera.
        LatLng markerlatlong = new LatLng(30, 75);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(markerlatlong));
        // Vehicles loaded before the map was ready are drawn now.
        try {
            setmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action-bar Up arrow is handled: it closes this screen, and the call still falls
        // through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The caller must ensure markerslist is non-empty and every lat and lng parses as a double.
     * Before onMapReady has set mMap nothing is drawn, and onMapReady draws the list. The camera
     * targets the first vehicle.
     */
    void setmap() {
        if (mMap == null)
            return;
        // The first vehicle's coordinates are parsed before the map is cleared, so a value that
        // fails here throws out of setmap with the old markers still shown.
        String latiText = markerslist.get(0).getLati();
        String longiText = markerslist.get(0).getLongi();

        Double latt = Double.parseDouble(latiText);
        Double longi = Double.parseDouble(longiText);
        LatLng markerlatlong2 = new LatLng(latt, longi);

        try{
            // Both the handle list and the map are emptied, so repeated calls redraw the vehicles
            // rather than stacking markers.
            markr.clear();
            mMap.clear();
        }catch (Exception e){e.printStackTrace();}

        for (int i = 0; i < markerslist.size(); i++)
        {
            // the snippet carries the list index, read back in getInfoContents
            String position = String.valueOf((i));

            // lati and longit are fields, not locals, so after the loop they hold the last
            // vehicle's coordinates for the share and maps buttons.
            lati=markerslist.get(i).getLati();
            longit=markerslist.get(i).getLongi();


            Double latt3 = Double.parseDouble(lati);
            Double longi3 = Double.parseDouble(longit);


            try {
                // An unparseable or missing angle, including "", draws the icon unrotated.
                angle = Float.parseFloat(markerslist.get(i).getAngle());
            } catch (NumberFormatException | NullPointerException e) {
                angle = 0.0f;
                e.printStackTrace();
            }

            LatLng markerlatlong = new LatLng(latt3, longi3);


            // Html.fromHtml styles the bold markup and String.valueOf flattens it back to plain
            // text, so the title reads "Route Name: 12A" without tags. The bus_topview icon is
            // rotated by angle in degrees.
            com.google.android.gms.maps.model.Marker m = mMap.addMarker(new MarkerOptions()
                    .position(markerlatlong)
                    .title((String.valueOf(Html.fromHtml("<b>Route Name: </b>" + markerslist.get(i).getRoute_name()))))
                    .snippet(position)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_topview))
                    .rotation(angle));
            markr.add(m);
        }

        // One vehicle gets a close zoom of 15 and several get zoom 10; both cases centre on the
        // first vehicle in the list.
        if (markerslist.size() <= 1) {
            CameraPosition position = CameraPosition.builder()
                    .target(markerlatlong2)
                    .zoom(15f)
                    .bearing(0.0f)
                    .tilt(0.0f)
                    .build();
            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(position));
        } else {
            CameraPosition position = CameraPosition.builder()
                    .target(markerlatlong2)
                    .zoom(10f)
                    .bearing(0.0f)
                    .tilt(0.0f)
                    .build();
            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(position));
        }



        // getInfoWindow returns null, so the map keeps its default window frame and takes the body
        // from getInfoContents. The adapter is registered again on every setmap call and reads
        // markerslist when a window opens, not when the marker was drawn.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {


                Log.i("***marker id*****", marker.getSnippet());
                // The snippet is the list index set in the drawing loop; the third vehicle drawn
                // has snippet "2" and shows markerslist.get(2).
                int i =Integer.parseInt(marker.getSnippet());

                speedd = markerslist.get(i).getSpeedd();
                reg_no = markerslist.get(i).getReg_no();
                current_loc= markerslist.get(i).getCurrent_loc();
                last_update = markerslist.get(i).getLast_update();
                depo_name = markerslist.get(i).getDepo_name();
                next_stop = markerslist.get(i).getNext_stop();
                vehi_type = markerslist.get(i).getVehi_type();
                route_name = markerslist.get(i).getRoute_name();
                String next_distaan = markerslist.get(i).getNext_distan();
                // A missing value or "0" is shown as "..", and any other value gets a suffix, for
                // example "3.2" becomes "3.2Km away".
                if (next_distaan == null || next_distaan.equals("0"))
                {next_distan ="..";

                }
                else
                {
                    next_distan = next_distaan+"Km away";
                }
                View v = getLayoutInflater().inflate(R.layout.info_window_marker, null);
                TextView info = (TextView) v.findViewById(R.id.info_text);

                try{
                    // equalsIgnoreCase(null) is always false, so this tests only for a non-empty
                    // location. A null current_loc throws here, and the catch builds the same text
                    // as the else branch, without the location line.
                    if(!current_loc.equalsIgnoreCase("") && !current_loc.equalsIgnoreCase(null))
                    {
                        info.setText(Html.fromHtml("<b>Route Name: </b>" + route_name + "" + "<br> <b> Reg No: </b>"+reg_no + "<br><b>Bus Type: </b>"
                                        + vehi_type + "<br/><b>Speed: </b>" + speedd +" km/h<br/>" +"<b>Next Stop: </b>"+next_stop+"&nbsp;, &nbsp;"+next_distan+
                                        "<br/><b>Last Updated: </b>"
                                        +  last_update+ "<br/>" +
                                        "<b>Current Loc: </b>"
                                        +  current_loc

                        ));
                    }
                    else
                    {
                        info.setText(Html.fromHtml("<b>Route Name: </b>" + route_name + "" + "<br> <b> Reg No: </b>"+reg_no + "<br><b>Bus Type: </b>"
                                + vehi_type + "<br/><b>Speed: </b>" + speedd +" km/h<br/>" +"<b>Next Stop: </b>"+next_stop+"&nbsp;, &nbsp;" +next_distan+
                                "<br/><b>Last Updated: </b>"
                                +  last_update

                        ));
                    }}
                catch (Exception e)
                {
                    info.setText(Html.fromHtml("<b>Route Name: </b>" + route_name + "" + "<br> <b> Reg No: </b>"+reg_no + "<br><b>Bus Type: </b>"
                            + vehi_type + "<br/><b>Speed: </b>" + speedd +" km/h<br/>" +"<b>Next Stop: </b>"+next_stop+"&nbsp;, &nbsp;" +next_distan+
                            "<br/><b>Last Updated: </b>"
                            +  last_update

                    ));
                    e.printStackTrace();}


                Log.i("****data***", reg_no);
                return v;

            }
        });

    }

    static final int INTERNET_CONNECTION = 1;

    /**
     * Builds a non-cancelable warning dialog with the given title; only labl 0 adds an OK button,
     * which opens ETDSelectSourceStation and closes this screen.
     */
    void showDialog(String msg, int labl, String title) {
        AlertDialog.Builder b = new AlertDialog.Builder(TrackMapsActivity.this);
        b.setIcon(R.drawable.ic_warning_black_24dp);
        b.setCancelable(false);
        b.setTitle(title);

        if (labl == 0) {
            b.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            Intent intent = new Intent(TrackMapsActivity.this, ETDSelectSourceStation.class);
                            startActivity(intent);
                            finish();
                        }
                    });
        }

        AlertDialog d = b.create();
        d.show();
    }
}
