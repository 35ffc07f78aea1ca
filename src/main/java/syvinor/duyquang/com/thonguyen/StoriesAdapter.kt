/*
 * Shows a list of StoryModel items as RecyclerView rows, each with a title, a description and a
 * thumbnail image loaded through Picasso. The adapter reads from the same list object its creator
 * passes in, so the caller can change that list in place and then call notifyDataSetChanged. Row
 * taps go to the optional delegate together with the row position.
 */
package syvinor.duyquang.com.thonguyen

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso

class StoriesAdapter(stories: List<StoryModel>,
                     onClickListener: RecycleViewInteractionInterface?) : RecyclerView.Adapter<StoriesAdapter.ViewHolder>() {
    /**
     * Keeps a reference to the caller's list rather than a copy, so the count and the bound rows
     * follow in-place edits to that list.
     */
    var listStory: List<StoryModel> = stories
    val delegate: RecycleViewInteractionInterface? = onClickListener

    override fun getItemCount(): Int {
        return listStory.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View = LayoutInflater.from(parent.context).inflate(R.layout.story_item_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * The click listener reports the position as it was when this row was bound.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(listStory[position])
        holder.itemView?.setOnClickListener {
            // With a null delegate, taps are ignored.
            delegate?.itemSelected(position, holder)
        }
    }

    inner class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val textViewDescription: TextView = mView.findViewById(R.id.storyItemTextViewDescription)
        val textViewTitle: TextView = mView.findViewById(R.id.storyItemTextViewTitle)
        val imageView: ImageView = mView.findViewById(R.id.storyItemImageView)
        val context : Context = mView.context
        fun bind(storyModel: StoryModel?) {
            textViewDescription.text = storyModel?.description
            textViewTitle.text = storyModel?.title
            // The placeholder drawable shows until the image arrives; a null thumbnail URL leaves
            // the placeholder in place.
            Picasso.with(context)
                    .load(storyModel?.thumbnail)
                    .placeholder(R.drawable.video_placeholder)
                    .into(imageView)
        }

    }
}
