package syvinor.duyquang.com.thonguyen.AppConfigs

/**
 * The app's settings. The base URLs and store links are vars so that a run or a test can point them
 * at this machine before their first use; the account values are placeholders for the real ones.
 */
object Constants {
    var firebase_base_url = "https://your-project.firebaseio.com/"
    var youtube_base_url = "https://www.googleapis.com/youtube/v3/"
    const val youtube_channel_id = "YOUR_CHANNEL_ID"
    var youtube_api_key = "YOUR_API_KEY"
    const val youtube_video_max_results = "5"

    const val admob_app_id = "ca-app-pub-0000000000000000~0000000000"
    const val admob_full_id = "ca-app-pub-0000000000000000/0000000001"
    const val admob_banner_id = "ca-app-pub-0000000000000000/0000000002"
    const val admob_banner_list = "ca-app-pub-0000000000000000/0000000003"
    const val admob_banner_list_smart = "ca-app-pub-0000000000000000/0000000004"
    const val admobForKidsMode = true
    /** Child screens finish this many times before the next one tries the interstitial. */
    const val adCount = 2
    var adCurrentCount = 0
    /** Every adDistance-th row of the videos list is an ad card. */
    const val adDistance = 3

    const val firebase_fcm_topic = "all"

    var appMarketStoreUri = "market://details?id=syvinor.duyquang.com.thonguyen"
    var appPlaystoreUri = "https://play.google.com/store/apps/details?id=syvinor.duyquang.com.thonguyen"
    var devMarketUri = "market://search?q=pub:SyviNor"
    var devPlaystoreUri = "https://play.google.com/store/apps/developer?id=SyviNor"
    const val emailSupport = "support@example.com"
}
