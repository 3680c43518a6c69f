/*
 * Shows search results for places both as markers on a Google map and as a list, and reports where
 * the user has moved the map. The host (parent fragment, or activity when there is none) is
 * resolved in onAttach and must implement both listener interfaces. The map arrives asynchronously
 * in onMapReady, which places the starting camera and registers the idle, marker and info-window
 * callbacks. The host then calls showPlaces, which rebuilds the list and replaces every marker.
 * Each camera stop reports the new center and asks the host for a nearby search.
 */
package net.obsavan.android.ui.place.select

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import app.storage.InsetsUtils
import res.R
import app.binding.RecyclerBinding
import net.obsavan.android.data.model.YahooPlaceModel

/**
 * 地図表示用フラグメント
 *
 * 店舗情報を地図上のマーカーとリストで表示します。
 * カメラ移動が停止すると中心座標をリスナーに通知します。
 */
class PlaceMapFragment : Fragment(), 
    OnMapReadyCallback, 
    GoogleMap.OnCameraIdleListener, 
    GoogleMap.OnMarkerClickListener, 
    GoogleMap.OnInfoWindowClickListener {
    
    /**
     * マーカーのタグデータ
     * マーカークリック時に必要な店舗情報を保持
     */
    private data class MarkerTag(
        val placeUid: String,
        val placeName: String,
        val tel: String
    )
    
    /**
     * カメラ変更リスナー
     * 地図のカメラが移動完了した時に呼び出されるリスナー
     */
    interface OnMapCameraChangeListener {
        /**
         * Receives the map center each time the camera comes to rest.
         */
        fun onCameraChange(latLng: LatLng)
    }

    companion object {
        /**
         * 位置情報と権限状態を設定して地図フラグメントを作成
         * @param latitude 中心となる緯度
         * @param longitude 中心となる経度  
         * @param isAllowPermission 位置情報権限が許可されているか
         * @param fromHistoryFilter 履歴フィルターから呼び出されたかどうか
         */
        fun newInstance(
            latitude: Double, 
            longitude: Double, 
            isAllowPermission: Boolean,
            fromHistoryFilter: Boolean
        ): PlaceMapFragment {
            // The argument keys written here must match the keys read in onViewCreated and
            // isFromHistoryFilter.
            return PlaceMapFragment().apply {
                arguments = Bundle().apply {
                    putDouble("latitude", latitude)
                    putDouble("longitude", longitude)
                    putBoolean("is_allow_permission", isAllowPermission)
                    putBoolean("is_from_history_filter", fromHistoryFilter)
                }
            }
        }

        /**
         * ズームレベルに応じた検索半径を計算
         * ズームレベルが高いほど狭い範囲になる
         * @param googleMap GoogleMapのインスタンス
         * @return 検索半径
         */
        fun calculateSearchRadius(googleMap: GoogleMap): Double {
            // The zoom is rounded to the nearest whole level by adding 0.5 and truncating. For
            // example, zoom 14.6 becomes 15, maps to 0.2, and is doubled to 0.4.
            val zoom: Float = googleMap.cameraPosition.zoom
            // The levels 0 to 10 share the widest radius. Every level above 20 falls to else. The
            // whole table is doubled at the end, so level 4 yields 20.0 and level 16 yields 0.4.
            val zoomInt = (zoom + 0.5).toInt()
            return when (zoomInt) {
                in 0..10 -> 10.0
                11 -> 5.0
                12 -> 2.0
                13 -> 1.0
                14 -> 0.5
                15, 16 -> 0.2
                17 -> 0.1
                18 -> 0.05
                19 -> 0.02
                20 -> 0.01
                else -> 0.005
            }.times(2)
        }
    }

    /**
     * Assigned in onCreateView and read by the insets listener and the list setup.
     */
    private lateinit var binding: RecyclerBinding
    /**
     * Set in onAttach, which runs before onViewCreated, so it is ready when the adapter is built.
     */
    private lateinit var itemClickListener: PlaceListAdapter.OnItemClickListener
    private lateinit var cameraChangeListener: OnMapCameraChangeListener
    private lateinit var placeListAdapter: PlaceListAdapter
    /**
     * Unset until onMapReady runs. Reading it earlier throws, which is why getMap checks
     * isInitialized first.
     */
    private lateinit var map: GoogleMap
    /**
     * Stays 0.0 when no arguments were supplied.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    private var isAllowPermission = false
    /**
     * Holds the markers added by this fragment so that the next update can remove them from the
     * map.
     */
    private val markers: MutableList<Marker> = mutableListOf()

    /**
     * フラグメントのビューを作成
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout must contain the SupportMapFragment with id map and the placeList
        // RecyclerView used below.
        binding = RecyclerBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * ビューが作成された後の初期化処理
     * Google Mapsフラグメントの設定とアダプターの初期化を実行
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindowInsets()

        // Google Mapsフラグメントを取得して地図の準備を依頼
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map is delivered later through onMapReady. That callback uses latitude, longitude
        // and isAllowPermission, which this method reads from the arguments.
        mapFragment.getMapAsync(this)

        // 引数から地図の中心座標と権限状態を復元
        arguments?.let { bundle ->
            latitude = bundle.getDouble("latitude")
            longitude = bundle.getDouble("longitude")
            isAllowPermission = bundle.getBoolean("is_allow_permission")
        }
        
        // 店舗リスト用のアダプターを初期化
        setupPlaceList()
    }
    
    /**
     * Window Insetsの処理を設定
     */
    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets: WindowInsetsCompat ->
            val systemInsets = InsetsUtils.getInsets(insets)
            
            // 店舗リストのパディングをインセットに合わせて調整
            binding.placeList.updatePadding(
                left = systemInsets.left,
                right = systemInsets.right,
                bottom = systemInsets.bottom
            )
            
            // The insets are returned unconsumed, so other views can still apply them. Top padding
            // is left unchanged.
            insets
        }
    }
    
    /**
     * 店舗リストアダプターを初期化
     */
    private fun setupPlaceList() {
        // PlaceListAdapterのインスタンスを作成
        placeListAdapter = PlaceListAdapter(requireContext(), itemClickListener)
        
        binding.placeList.apply {
            setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
            layoutManager = LinearLayoutManager(context)
            adapter = placeListAdapter
        }
    }

    /**
     * 呼び出し元画面が履歴フィルターかどうかを判定
     * @return 履歴フィルターからの呼び出しである場合true
     */
    private fun isFromHistoryFilter(): Boolean {
        val args = arguments
        // Reads the flag on each call and gives false when arguments or the key are absent.
        return args?.getBoolean("is_from_history_filter", false) ?: false
    }

    /**
     * フラグメントが親にアタッチされた時の処理
     * 親フラグメントまたはアクティビティがインターフェースを実装しているかチェック
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            if (parentFragment != null) {
                // 親フラグメントがリスナーを実装している場合はそれを使用
                itemClickListener = parentFragment as PlaceListAdapter.OnItemClickListener
                // Both interfaces are cast on the same object, so a single host must implement
                // both.
                cameraChangeListener = parentFragment as OnMapCameraChangeListener
            } else {
                // アクティビティがリスナーを実装している場合はそれを使用
                itemClickListener = activity as PlaceListAdapter.OnItemClickListener
                cameraChangeListener = activity as OnMapCameraChangeListener
            }
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity or Fragment must implement PlaceListAdapter.OnItemClickListener")
        }
    }

    /**
     * 地図の初期化完了時にコールバックを設定
     * カメラのアイドル状態とマーカークリックイベントの監視を開始
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.map = googleMap
        
        // 位置情報権限に応じてズームレベルを調整
        val zoom = if (isAllowPermission) 16.0f else 4.0f
        
        // 初期カメラ位置を設定
        val cameraPosition = CameraPosition.builder()
            .target(LatLng(latitude, longitude))
            .zoom(zoom)
            .build()
        
        // With permission the zoom is 16, which rounds to a search radius of 0.4. Without it the
        // zoom is 4, which gives 20.0.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        // The indoor map layer is turned off.
        googleMap.isIndoorEnabled = false
        
        // 地図イベントリスナーの設定
        // カメラ停止・マーカークリック・InfoWindowクリックの処理を有効化
        googleMap.setOnCameraIdleListener(this)
        googleMap.setOnMarkerClickListener(this)
        googleMap.setOnInfoWindowClickListener(this)
        
        // Turning on the location layer throws SecurityException when location permission is
        // missing. The map then runs without that layer.
        try {
            // 現在地表示を有効化
            googleMap.isMyLocationEnabled = true
        } catch (e: SecurityException) {
            // 位置情報権限がない場合は何もしない
        }
    }

    /**
     * 地図上の店舗情報を表示
     * @param places 表示する店舗一覧
     * @param keyWord 検索キーワード
     */
    fun showPlaces(places: List<YahooPlaceModel>, keyWord: String) {
        // The list is refreshed first and the markers second. The markers use map, so this method
        // must not be called before onMapReady.
        updatePlaceList(places, keyWord)
        updateMarkers(places)
    }

    /**
     * 地図上のマーカーを最新の店舗情報で更新
     */
    private fun updateMarkers(places: List<YahooPlaceModel>) {
        // 既存のマーカーをすべて削除
        markers.forEach { it.remove() }
        // Clearing the list after removing the markers keeps it in step with what the map shows.
        // An empty places list leaves no markers at all.
        markers.clear()

        // 新しい店舗情報でマーカーを作成
        places.forEach { place ->
            val markerOptions = MarkerOptions()
                .position(LatLng(place.latitude, place.longitude))
                .title(place.name)
                .snippet(place.city)

            // A marker is tagged and tracked only when addMarker returns non-null. Each tracked
            // marker carries a MarkerTag for onInfoWindowClick to read.
            map.addMarker(markerOptions)?.let { marker ->
                marker.tag = MarkerTag(
                    placeUid = place.uid,
                    placeName = place.name,
                    tel = place.tel
                )
                markers.add(marker)
            }
        }
    }
    
    /**
     * 店舗リストを更新
     * 店舗情報をリスト表示用モデルに変換してアダプターに設定
     */
    private fun updatePlaceList(places: List<YahooPlaceModel>, keyWord: String) {
        // 店舗情報をリスト表示用モデルに変換
        val placeViewModels = places.map { place ->
            PlaceViewModel.fromYahooPlaceModel(place, keyWord)
        }
        
        // アダプターにアイテムリストを設定
        placeListAdapter.updateMapItems(placeViewModels, keyWord, isFromHistoryFilter())
    }
    
    /**
     * 現在の地図インスタンスを取得
     * 地図の準備ができていない場合はnull
     */
    fun getMap(): GoogleMap? {
        // Callers get null until onMapReady has stored the map.
        return if (::map.isInitialized) map else null
    }

    /**
     * マーカークリック時の処理
     * InfoWindowを表示
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        marker.showInfoWindow()
        // Returning true marks the click as handled, so the map skips its default handling, which
        // would also move the camera to the marker. The info window is therefore opened by hand on
        // the line above.
        return true
    }

    /**
     * InfoWindowクリック時の処理
     * 選択された店舗情報をリスナーに通知
     */
    override fun onInfoWindowClick(marker: Marker) {
        // This cast relies on every marker on this map having been tagged in updateMarkers.
        val markerTag = marker.tag as MarkerTag
        itemClickListener.onItemClick(
            markerTag.placeUid,
            markerTag.placeName,
            markerTag.tel
        )
    }

    /**
     * 地図のカメラ移動が停止した時の処理
     * 
     * 地図の移動/ズーム操作が完了したタイミングで呼び出され、
     * 現在の地図中心位置をリスナーに通知します。
     */
    override fun onCameraIdle() {
        // This also fires after the initial moveCamera in onMapReady, so a first report and search
        // happen without any user gesture.
        val cameraPosition = map.cameraPosition
        val target = cameraPosition.target
        
        // 新しい中心座標をリスナーに通知
        cameraChangeListener.onCameraChange(target)
        
        // The new center is passed before the search request, so a host that stores the center can
        // use it for that search.
        itemClickListener.onSearchNearbyPlaceClick()
    }
}
