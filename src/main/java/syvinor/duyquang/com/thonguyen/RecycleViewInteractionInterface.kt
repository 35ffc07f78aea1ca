/*
 * Callback reporting a chosen list row by index together with its holder.
 */
package syvinor.duyquang.com.thonguyen

import android.support.v7.widget.RecyclerView

interface RecycleViewInteractionInterface {

    fun itemSelected(atIndex: Int, viewHolder: RecyclerView.ViewHolder)

}
