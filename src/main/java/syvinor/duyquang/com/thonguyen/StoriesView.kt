/*
 * Lists what a story screen must offer its presenter: loading, error, share and description
 * display.
 */
package syvinor.duyquang.com.thonguyen

interface StoriesView {
    fun showLoading()
    fun hideLoading()
    fun showError()
    fun showShareView(title: String, uri: String)
    fun showDescription(title: String, description: String)
}
