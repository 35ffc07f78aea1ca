/*
 * Fetches stories through a Retrofit call and lists them with pull-to-refresh, and opens a tapped
 * story in WebViewActivity. The fragment is the adapter's click delegate and the callback for the
 * request. It fills listOfStory, which the adapter also reads. A load starts the swipe spinner and
 * enqueues the request; either callback stops the spinner and clears the loading flag.
 */
package syvinor.duyquang.com.thonguyen

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import syvinor.duyquang.com.thonguyen.Models.StoriesResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StoriesFragment : Fragment(), RecycleViewInteractionInterface, Callback<StoriesResponseModel> {

    /**
     * The adapter holds this same list object, so it must be changed in place and never
     * reassigned.
     */
    var listOfStory: MutableList<StoryModel> = mutableListOf()
    val adapter: StoriesAdapter = StoriesAdapter(listOfStory, this)
    /**
     * Set while a request is in flight, so a second refresh can't enqueue a duplicate call.
     */
    var isLoading: Boolean = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.storyItemRefreshPull)?.isRefreshing = false
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.storyItemRefreshPull)
                .setOnRefreshListener { reloadData() }
        this.view!!.findViewById<RecyclerView>(R.id.recycleViewStories)?.layoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<RecyclerView>(R.id.recycleViewStories)?.adapter = adapter
        this.view!!.findViewById<RecyclerView>(R.id.recycleViewStories).setHasFixedSize(true)
        // Fetches only when nothing is loaded yet, so a view rebuilt while the list is still
        // filled shows the kept stories without a new request.
        if(listOfStory.isEmpty()) reloadData()

    }


    fun reloadData()  {
        if(isLoading) return
        isLoading = true
        view!!.findViewById<SwipeRefreshLayout>(R.id.storyItemRefreshPull)?.isRefreshing = true
        // Enqueue runs the request asynchronously and reports back through onResponse or onFailure
        // on this fragment.
        APIEngine.APIServices.firebase.getStories().enqueue(this)
    }

    override fun onFailure(call: Call<StoriesResponseModel>?, t: Throwable?) {
        isLoading = false
        // Uses a safe call because the view may already be gone when the callback arrives.
        view?.findViewById<SwipeRefreshLayout>(R.id.storyItemRefreshPull)?.isRefreshing = false
        context?.showErrorDialog()
    }

    override fun onResponse(call: Call<StoriesResponseModel>?, response: Response<StoriesResponseModel>?) {
        isLoading = false
        view?.findViewById<SwipeRefreshLayout>(R.id.storyItemRefreshPull)?.isRefreshing = false

        val body = response?.body()
        // A missing response, an unsuccessful status or an empty body all show the error dialog
        // and leave the current list unchanged.
        if(response == null || !response.isSuccessful || body == null) {
            context?.showErrorDialog()
            return
        }
        // Replaces the whole list rather than appending, so a refresh never duplicates stories.
        listOfStory.clear()
        listOfStory.addAll(body.stories!!)
        adapter.notifyDataSetChanged()
    }

    override fun itemSelected(atIndex: Int, viewHolder: RecyclerView.ViewHolder) {
        val intent = Intent(context, WebViewActivity::class.java)
        // StoryModel is Parcelable, so it travels whole to WebViewActivity under the "storyModel"
        // key.
        intent.putExtra("storyModel", listOfStory[atIndex])
        startActivity(intent)
    }
}
