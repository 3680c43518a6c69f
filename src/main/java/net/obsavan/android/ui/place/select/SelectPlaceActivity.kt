/*
 * Lets the user pick a place by showing either a list or a map fragment in one container, then
 * returns the chosen place's uid, name and phone to the caller as an activity result. The
 * companion builds the starting intents and reads the result extras. Text in the toolbar field
 * goes to the list fragment on every keystroke. The search action goes through runPlaceSearch,
 * which queries the place repository off the main thread, sorts the results and hands them to the
 * fragment that matches listMode. Location permission and device settings are checked on resume
 * and when map search is asked for, and location fixes seed mapLatLng and rebuild the current
 * mode. listMode, mapLatLng, currentLocation, the keyword and permissionGranted survive recreation
 * through the saved state bundle.
 */
package net.obsavan.android.ui.place.select

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import kotlin.concurrent.thread
import app.storage.InsetsUtils
import app.storage.StringUtils
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.repository.provider.YahooPlaceRepositoryProvider
import app.binding.SearchToolbarBinding
import app.res.IdIds
import app.res.ResourceIds
import app.res.ResourceIds2
import app.res.ResourceIdsSecondary
import io.reactivex.schedulers.Schedulers as IoSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers as MainThreadSchedulers
import io.reactivex.Single as Stream
import androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult as StartForResultContract
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.YahooPlaceModel
import net.obsavan.android.helper.LocationApiHelper
import net.obsavan.android.ui.place.setting.PlaceSettingActivity
import net.obsavan.android.view.MailVerificationActivity

/**
 * Acts as the listener for list clicks, map camera moves and location fixes, so the fragments and
 * the helper report back through the overrides below.
 */
class SelectPlaceActivity : BaseActivity(), PlaceListAdapter.OnItemClickListener, PlaceMapFragment.OnMapCameraChangeListener, LocationApiHelper.OnLocationResultListener {
    private lateinit var binding: SearchToolbarBinding
    /**
     * Last fix delivered to onLocationResult, kept across recreation through the saved state.
     */
    private var currentLocation: Location? = null
    /**
     * Read from the start intent in showListMode and passed to both fragments. When it is true in
     * list mode, runPlaceSearch emits an empty list instead of querying the repository.
     */
    private var fromSearchHistory = false
    private var listFragment: PlaceListFragment? = null
    /**
     * Decides which fragment is built, which menu is inflated and which fragment receives search
     * results. It stays true until showMapMode runs.
     */
    private var listMode = true
    private lateinit var locationApiHelper: LocationApiHelper
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity starts. Any result other than RESULT_OK turns the helper off and stores a flag
     * saying the location prompt is not to be shown again.
     */
    private val locationPermissionLauncher = this.registerForActivityResult(StartForResultContract()) { result ->
        if (result.resultCode != RESULT_OK) {
            this.locationApiHelper.setEnabled(false)
            StorageSettingRepositoryProvider.get(this).markNeverShowLocPermission()
        }
    }
    private var mapFragment: PlaceMapFragment? = null
    /**
     * Map centre, set by onCameraChange, onLocationResult or the default in showMapMode. Name
     * searches use it as their origin only in map mode.
     */
    private var mapLatLng: LatLng? = null
    /**
     * Becomes true once both location permissions are granted. It is handed to the map fragment,
     * and it gates the mode rebuild in onLocationResult.
     */
    private var permissionGranted = false
    /**
     * Stays true for three seconds after a name search starts. Name searches made in that window
     * are dropped, not queued, while phone searches never check it.
     */
    private var searchCoolingDown = false

    // Places whose name contains a company suffix are sorted after the others.
    class CorporateSuffixComparator : Comparator<Any> {
        /**
         * Boolean.compareTo orders false before true, so a plain name sorts ahead of a company
         * name; for example, company versus plain returns 1. Because sortedWith is stable,
         * repository order is kept within each group. Both arguments are cast, so anything that is
         * not a place model throws ClassCastException.
         */
        override fun compare(first: Any?, second: Any?): Int {
            val firstPlace: YahooPlaceModel = first as YahooPlaceModel
            val firstIsCompany: Boolean = firstPlace.name.contains("株式会社") || firstPlace.name.contains("有限会社") || firstPlace.name.contains("合同会社")
            val secondPlace: YahooPlaceModel = second as YahooPlaceModel
            val secondIsCompany: Boolean = secondPlace.name.contains("株式会社") || secondPlace.name.contains("有限会社") || secondPlace.name.contains("合同会社")
            return firstIsCompany.compareTo(secondIsCompany)
        }
    }

    /**
     * The key strings here must match those read in showListMode and written in onItemClick.
     */
    companion object IntentFactory {
        /**
         * A plain list start. The history flag is false, so searches go to the repository.
         */
        fun createListIntent(context: Context, categoryId: Long, genreId: Long, mode: String): Intent {
            val intent: Intent = Intent(context, SelectPlaceActivity::class.java)
            intent.putExtra("category_id", categoryId)
            intent.putExtra("genre_id", genreId)
            intent.putExtra("mode", mode)
            intent.putExtra("is_from_search_history", false)
            return intent
        }

        /**
         * amount and currency are not used for searching; onItemClick copies them into the result
         * unchanged.
         */
        fun createListIntent(context: Context, categoryId: Long, genreId: Long, mode: String, amount: String, currency: String): Intent {
            val intent: Intent = Intent(context, SelectPlaceActivity::class.java)
            intent.putExtra("category_id", categoryId)
            intent.putExtra("genre_id", genreId)
            intent.putExtra("mode", mode)
            intent.putExtra("amount", amount)
            intent.putExtra("currency", currency)
            intent.putExtra("is_from_search_history", false)
            return intent
        }

        /**
         * Sets the history flag to true, so searches in list mode return an empty list instead of
         * querying.
         */
        fun createCategoryIntent(context: Context, categoryId: Long, genreId: Long): Intent {
            val intent: Intent = Intent(context, SelectPlaceActivity::class.java)
            intent.putExtra("category_id", categoryId)
            intent.putExtra("genre_id", genreId)
            intent.putExtra("is_from_search_history", true)
            return intent
        }

        /**
         * Carries no category or genre, so showListMode reads 0 for both ids.
         */
        fun createSearchHistoryIntent(context: Context): Intent {
            val intent: Intent = Intent(context, SelectPlaceActivity::class.java)
            intent.putExtra("is_from_search_history", true)
            return intent
        }

        /**
         * These readers return null when an extra is absent; for example, place_uid is null for a
         * place added by typed name through onAddPlaceClick.
         */
        fun getAmount(intent: Intent): String? {
            return intent.getStringExtra("amount")
        }

        fun getCurrency(intent: Intent): String? {
            return intent.getStringExtra("currency")
        }

        fun getPlaceUid(intent: Intent): String? {
            return intent.getStringExtra("place_uid")
        }

        fun getPlaceName(intent: Intent): String? {
            return intent.getStringExtra("place_name")
        }

        fun getPlacePhone(intent: Intent): String? {
            return intent.getStringExtra("place_phone")
        }
    }

    /**
     * The binding and search field are set up before the saved state restores the keyword, and the
     * helper exists before onResume uses it. The restored listMode then picks which fragment is
     * built.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.enableEdgeToEdge(this)
        (getApplicationContext() as ZaimApplication).ensureInitialized()
        this.binding = SearchToolbarBinding.inflate(this.getLayoutInflater())
        this.setContentView(this.binding.getRoot())
        this.applyWindowInsets()
        this.setupToolbar()
        this.setupSearchField()
        this.locationApiHelper = LocationApiHelper(this, 102, this)
        if (savedInstanceState != null) {
            this.listMode = savedInstanceState.getBoolean("is_list_mode")
            // API 33 added the typed getParcelable overload, and older releases fall back to the
            // untyped form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.currentLocation = savedInstanceState.getParcelable("current_location", Location::class.java)
            } else {
                this.currentLocation = savedInstanceState.getParcelable<Location>("current_location")
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.mapLatLng = savedInstanceState.getParcelable("map_lat_lng", LatLng::class.java)
            } else {
                this.mapLatLng = savedInstanceState.getParcelable<LatLng>("map_lat_lng")
            }

            // listFragment is still null at this point, so the TextWatcher fired by setText starts
            // no list search. showListMode later reads this text and re-runs the search if it is
            // not empty.
            this.binding.searchView.setText(savedInstanceState.getString("key_word"))
            this.permissionGranted = savedInstanceState.getBoolean("permission")
        }

        if (this.listMode) {
            this.showListMode()
        } else {
            this.showMapMode()
        }
    }

    /**
     * The original card margins are captured once, outside the listener. Each insets pass
     * therefore adds the bar insets to the layout values instead of piling them up: a 16 margin
     * with a 48 left inset gives 64 on every pass, not 112 on the second.
     */
    private fun applyWindowInsets() {
        val cardParams: ViewGroup.MarginLayoutParams? = this.binding.searchArea.getLayoutParams() as? ViewGroup.MarginLayoutParams
        val startMargin: Int
        if (cardParams != null) {
            startMargin = cardParams.leftMargin
        } else {
            startMargin = 0
        }

        val originalCardStart: Int = startMargin
        val cardParams2: ViewGroup.MarginLayoutParams? = this.binding.searchArea.getLayoutParams() as? ViewGroup.MarginLayoutParams
        val endMargin: Int
        if (cardParams2 != null) {
            endMargin = cardParams2.rightMargin
        } else {
            endMargin = 0
        }

        val originalCardEnd: Int = endMargin
        ViewCompat.setOnApplyWindowInsetsListener(this.binding.getRoot()) { _, insets ->
            val systemBars = InsetsUtils.systemBarsInsets(insets)
            val toolbar = this.binding.toolbar
            // The top inset pushes the toolbar below the status bar, and the toolbar's own bottom
            // padding is kept.
            toolbar.setPadding(systemBars.left, systemBars.top, systemBars.right, toolbar.getPaddingBottom())
            val layoutParams: ViewGroup.LayoutParams = this.binding.searchArea.getLayoutParams()
            val marginParams: ViewGroup.MarginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
            marginParams.leftMargin = originalCardStart + systemBars.left
            marginParams.rightMargin = originalCardEnd + systemBars.right
            this.binding.searchArea.setLayoutParams(marginParams)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    /**
     * After the keyboard is hidden, focus moves to the field's parent, which takes the focus away
     * from the search field.
     */
    private fun hideKeyboard() {
        val systemService: Any? = this.getSystemService("input_method")
        val imm: InputMethodManager = systemService as InputMethodManager
        imm.hideSoftInputFromWindow(this.binding.searchView.getWindowToken(), 2)
        val parent: View = this.binding.searchView.getParent() as View
        parent.setFocusable(true)
        parent.setFocusableInTouchMode(true)
        parent.requestFocus()
    }

    private fun setupSearchField() {
        this.binding.searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

            // Only the list fragment receives text on every keystroke, with no cooldown; the map
            // gets results only through the search action.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val fragment: PlaceListFragment? = listFragment
                if (fragment != null) {
                    fragment.searchPlace(s.toString())
                }
            }
        })
        // Returning true consumes the search action, and other IME actions fall through to default
        // handling.
        this.binding.searchView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                this.onSearchNearbyPlaceClick()
                true
            } else {
                false
            }
        }
    }

    private fun setupToolbar() {
        this.binding.toolbar.setTitle(ResourceIds2.selectPlaceTitle)
        this.setSupportActionBar(this.binding.toolbar)
        this.binding.toolbar.setNavigationIcon(IdIds.navigationIcon)
        this.binding.toolbar.setNavigationOnClickListener {
            // A cancelled result carries no place extras back to the caller.
            this.setResult(RESULT_CANCELED)
            this.finish()
        }
    }

    /**
     * The query is built piece by piece. Coordinates are added only in map mode with a known
     * centre, the name only when it is not empty, and the distance comes from the visible map in
     * map mode or is "1" otherwise. For example, "cafe" typed in list mode gives a query with only
     * name "cafe" and dist "1".
     */
    private fun searchPlacesByName(placeName: String) {
        val latitude: Double
        if (this.mapLatLng != null && !this.listMode) {
            latitude = this.mapLatLng!!.latitude
        } else {
            latitude = -1.0
        }

        val longitude: Double
        if (this.mapLatLng != null && !this.listMode) {
            longitude = this.mapLatLng!!.longitude
        } else {
            longitude = -1.0
        }

        val builder: SearchPlaceQuery.Builder = SearchPlaceQuery.Builder()
        if (latitude != -1.0 && longitude != -1.0) {
            builder.setLatitude(latitude).setLongitude(longitude)
        }

        if (!TextUtils.isEmpty(placeName)) {
            builder.setName(placeName)
        }

        val map: GoogleMap?
        if (this.mapFragment == null) {
            map = null
        } else {
            map = this.mapFragment!!.getMap()
        }

        if (map != null && !this.listMode) {
            // calculateSearchRadius derives the radius from the map's current view, and the query
            // takes it as a string.
            builder.setDist(PlaceMapFragment.calculateSearchRadius(map).toString())
        } else {
            builder.setDist("1")
        }

        val query: SearchPlaceQuery = builder.build()
        // A call made during the cooldown does nothing, and the typed text stays in the field.
        if (!this.searchCoolingDown) {
            this.searchCoolingDown = true
            // Allows the next search only after three seconds have passed.
            thread {
                try {
                    Thread.sleep(3000)
                    this.searchCoolingDown = false
                } catch (e: InterruptedException) {
                }
            }
            this.runPlaceSearch(query)
        }
    }

    /**
     * A phone query carries only the number, with no name, centre or distance, and it does not set
     * or check the cooldown.
     */
    private fun searchPlacesByPhone(telephoneNumber: String) {
        this.runPlaceSearch(SearchPlaceQuery.Builder().setTel(telephoneNumber).build())
    }

    /**
     * Results go to whichever mode is active when they arrive, not when the search began. The
     * fragment also receives the field text as it reads at delivery time.
     */
    private fun runPlaceSearch(query: SearchPlaceQuery) {
        val flowable: Stream<List<YahooPlaceModel>>
        // This combination never reaches the repository, so the list fragment gets an empty result
        // set.
        if (this.fromSearchHistory && this.listMode) {
            val yahooPlaceModels: List<YahooPlaceModel> = emptyList()
            flowable = Stream.just(yahooPlaceModels)
        } else {
            flowable = YahooPlaceRepositoryProvider.getYahooPlaceRepository(this).searchPlace(query.toMap())
        }

        // The work is subscribed on the IO scheduler and observed on the main thread, so the
        // fragment calls run on the UI thread.
        flowable.subscribeOn(IoSchedulers.io()).observeOn(MainThreadSchedulers.mainThread()).subscribe({ models ->
            if (models != null) {
                val placeSorted: List<YahooPlaceModel> = models.sortedWith(CorporateSuffixComparator())
                if (this.listMode) {
                    val fragment: PlaceListFragment? = this.listFragment
                    if (fragment != null) {
                        fragment.showPlaces(placeSorted, this.binding.searchView.getText().toString())
                    }
                } else {
                    val fragment: PlaceMapFragment? = this.mapFragment
                    if (fragment != null) {
                        fragment.showPlaces(placeSorted, this.binding.searchView.getText().toString())
                    }
                }
            }
        }, { _ ->
            // A failed search leaves the visible list or map with its previous places.
        })
    }

    /**
     * The start intent is re-read on every call, so a switch back from the map builds a fresh list
     * fragment from the same extras and the current field text. Missing ids default to 0, and the
     * mode label may be null. If the intent is null, nothing changes, including listMode.
     */
    private fun showListMode() {
        val intent: Intent? = this.getIntent()
        if (intent != null) {
            this.listMode = true
            val categoryId: Long = intent.getLongExtra("category_id", 0L)
            val genreId: Long = intent.getLongExtra("genre_id", 0L)
            val categoryName: String? = intent.getStringExtra("mode")
            this.fromSearchHistory = intent.getBooleanExtra("is_from_search_history", false)
            val keyword: String = this.binding.searchView.getText().toString()
            val fragment: PlaceListFragment = PlaceListFragment.newInstance(categoryId, genreId, categoryName, keyword, this.fromSearchHistory)
            this.listFragment = fragment
            val containerId: Int = ResourceIds.fragmentContainer
            val shownFragment: PlaceListFragment = this.listFragment!!
            this.getSupportFragmentManager().beginTransaction().replace(containerId, shownFragment, "list_fragment").commit()
            // invalidateOptionsMenu makes onCreateOptionsMenu run again and inflate the list menu.
            this.invalidateOptionsMenu()
            // A non-empty keyword starts a search at once through onSearchNearbyPlaceClick, which
            // also hides the keyboard.
            if (keyword.length > 0) {
                this.onSearchNearbyPlaceClick()
            }

        }
    }

    /**
     * A new map fragment replaces whatever fragment is in the container. The old listFragment
     * reference is kept, so the keystroke watcher can still reach it.
     */
    private fun showMapMode() {
        if (this.mapLatLng == null) {
            this.mapLatLng = LatLng(38.258595, 137.6850225)
        }

        this.listMode = false
        // mapLatLng cannot be null here because of the default assigned just above.
        val mapFragment: PlaceMapFragment = PlaceMapFragment.newInstance(this.mapLatLng!!.latitude, this.mapLatLng!!.longitude, this.permissionGranted, this.fromSearchHistory)
        this.mapFragment = mapFragment
        val containerId: Int = ResourceIds.fragmentContainer
        val shownFragment: PlaceMapFragment = this.mapFragment!!
        this.getSupportFragmentManager().beginTransaction().replace(containerId, shownFragment, "map_fragment").commit()
        this.invalidateOptionsMenu()
    }

    /**
     * Ends the screen like a list pick, but with the typed text as the name and a null uid and
     * phone.
     */
    public override fun onAddPlaceClick() {
        this.onItemClick(null, this.binding.searchView.getText().toString(), null)
    }

    /**
     * Only records the new centre without searching; the next name search in map mode uses it.
     */
    public override fun onCameraChange(latLng: LatLng) {
        this.mapLatLng = latLng
    }

    public override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (this.listMode) {
            this.getMenuInflater().inflate(ResourceIdsSecondary.selectPlaceList, menu)
        } else {
            this.getMenuInflater().inflate(ResourceIdsSecondary.selectPlaceMap, menu)
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * amount and currency are copied only when the start intent had an amount. currency is copied
     * even if it was absent, in which case it is null.
     */
    public override fun onItemClick(placeUid: String?, placeName: String?, telephoneNumber: String?) {
        val intent: Intent = Intent()
        intent.putExtra("place_uid", placeUid)
        intent.putExtra("place_name", placeName)
        intent.putExtra("place_phone", telephoneNumber)
        val from: Intent? = this.getIntent()
        if (from != null && from.hasExtra("amount")) {
            intent.putExtra("amount", from.getStringExtra("amount"))
            intent.putExtra("currency", from.getStringExtra("currency"))
        }

        this.setResult(RESULT_OK, intent)
        this.finish()
    }

    /**
     * A null fix falls back to the same default centre that showMapMode uses. mapLatLng is set
     * only when it is empty, so a moved camera or a restored centre wins. With permission granted,
     * the current mode is rebuilt, and in list mode this re-runs any keyword search. Updates stop
     * after this first fix, so each resolve produces one fix.
     */
    public override fun onLocationResult(locationResult: LocationResult) {
        val lastLocation: Location? = locationResult.getLastLocation()
        this.currentLocation = lastLocation
        val latitude: Double
        if (lastLocation == null) {
            latitude = 38.258595
        } else {
            latitude = lastLocation.getLatitude()
        }

        val longitude: Double
        if (lastLocation == null) {
            longitude = 137.6850225
        } else {
            longitude = lastLocation.getLongitude()
        }

        if (this.mapLatLng == null) {
            this.mapLatLng = LatLng(latitude, longitude)
        }

        if (this.permissionGranted) {
            if (this.listMode) {
                this.showListMode()
            } else {
                this.showMapMode()
            }
        }

        this.locationApiHelper.stopLocationUpdates()
    }

    /**
     * Every branch falls through to super, whose return value is used, including for item ids that
     * match nothing here.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == ResourceIds.menuSearchOnMap) {
            this.onSearchOnMapClick()
        } else if (item.getItemId() == ResourceIds.menuList) {
            this.showListMode()
        } else if (item.getItemId() == ResourceIds.menuPlaceSetting) {
            // Users whose mail is not yet verified are sent to verification instead of the place
            // settings.
            if (UserRepositoryProvider.getUserRepository(this).findCurrentUserSync().isUnauthorizedMail) {
                this.startActivity(MailVerificationActivity.createIntent(this))
            } else {
                val settingIntent: Intent = Intent(this, PlaceSettingActivity::class.java)
                this.startActivity(settingIntent)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    protected override fun onPause() {
        super.onPause()
        // Pausing stops location updates, and onResume starts resolution again.
        this.locationApiHelper.stopLocationUpdates()
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as from an interrupted request, leaves every flag unchanged.
        if (grantResults.isNotEmpty()) {
            val count: Int = grantResults.size
            var index: Int = 0

            while (index < count) {
                // Any denied entry falls back to the map without location and ignores
                // the request code.
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    this.permissionGranted = false
                    this.showMapMode()
                    return
                }
                ++index
            }

            // 2 is the request code sent by onSearchOnMapClick. Clearing mapLatLng lets the next
            // fix set the centre. The map is then built by onLocationResult, because
            // permissionGranted is now true and listMode is false.
            if (requestCode == 2) {
                this.permissionGranted = true
                this.listMode = false
                this.mapLatLng = null
                this.locationApiHelper.resolveFromActivity(this, this.locationPermissionLauncher)
            }
        }
    }

    protected override fun onResume() {
        super.onResume()
        // Runs on every resume, so the settings check repeats each time the activity comes back to
        // the foreground.
        this.locationApiHelper.resolveFromActivity(this, this.locationPermissionLauncher)
    }

    protected override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back in onCreate.
        outState.putBoolean("is_list_mode", this.listMode)
        outState.putParcelable("current_location", this.currentLocation)
        outState.putParcelable("map_lat_lng", this.mapLatLng)
        outState.putString("key_word", this.binding.searchView.getText().toString())
        outState.putBoolean("permission", this.permissionGranted)
    }

    /**
     * Text that StringUtils.isPhoneNumber accepts is converted to half-width digits and searched
     * by phone; all other text, including empty text, goes to the name search.
     */
    public override fun onSearchNearbyPlaceClick() {
        this.hideKeyboard()
        val searchString: String = this.binding.searchView.getText().toString()
        if (StringUtils.isPhoneNumber(searchString)) {
            this.searchPlacesByPhone(StringUtils.toHalfWidthDigits(searchString))
        } else {
            this.searchPlacesByName(searchString)
        }
    }

    override fun onSearchOnMapClick() {
        // Both fine and coarse permission must be granted; otherwise
        // both are requested and the result arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
        ) {
            // When both permissions are already granted, the map is shown at once and mapLatLng
            // keeps its current value, unlike the path through onRequestPermissionsResult.
            this.permissionGranted = true
            this.showMapMode()
            return
        }
        // The request code 2 is the one onRequestPermissionsResult checks before going on to
        // location resolution.
        ActivityCompat.requestPermissions(this, arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"), 2)
    }
}
