/*
 * Runs the screen for posting an ad. It shows the login, permission and progress states the
 * presenter reports, collects the title, phone, detail and address fields, a category picked from
 * a two-level dialog, an ad image and an optional license image, and passes them to the presenter.
 * The presenter is built in onCreate with this activity as its View and calls back the View
 * methods, most of which post their UI changes through runOnUiThread. The category dialog is
 * shared state: showCatsDialog creates it, showSubCatDialog and resumeCatsDialog swap its adapter,
 * search watcher and header icon, and closeCatDialog dismisses it and writes the chosen path into
 * tv_choose_cat.
 */
package co.pridevia.cooking.com.mvp.add_ad

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View.GONE
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.GlideApp
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.com.adapter.CatsAllAdapter
import co.pridevia.cooking.com.adapter.CatsInnerAdapter
import co.pridevia.cooking.data.model.ComCatsChildModel
import co.pridevia.cooking.data.model.ComCatsMainModel
import co.pridevia.cooking.ui.base.BaseActivity

import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.model.Image
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.com_add.*
import kotlinx.android.synthetic.main.com_cat_dialog_from_list.*
import kotlinx.android.synthetic.main.com_login_dialog.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AddAdActivity : BaseActivity(), View {

    /**
     * Assigned in onCreate before any click listener is registered, so every handler below can use
     * it.
     */
    private lateinit var presenter: Presenter
    /**
     * The most recently shown login dialog. It stays null until showLoginDialog runs, and until
     * then the presenter's loading, verification and permission callbacks leave the dialog alone.
     */
    private var loginDialog: Dialog? = null
    /**
     * Set in closeCatDialog when a subcategory is picked.
     */
    private var subCatChoice = ""
    /**
     * Set in showSubCatDialog when a main category is opened. It is the first half of the "main >
     * sub" label.
     */
    private var mainCatChoice = ""
    /**
     * Replaced each time showCatsDialog runs; the adapter, search and close callbacks below act
     * only on this reference.
     */
    private var catsDialog: Dialog? = null
    /**
     * The search watchers of the main list and of an opened main category; one is attached at a
     * time.
     */
    private var mainCatsWatcher: TextWatcher? = null
    /**
     * Rebuilt in showSubCatDialog for each opened main category so that filtering is scoped to
     * that category's id. resumeCatsDialog detaches it again.
     */
    private var subCatsWatcher: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.com_add)
        presenter = PresenterImp(this, this, ModelImp())
        presenter.onCreate()

        ic_back_ad.setOnClickListener {
            finish()
        }
        bt_login.setOnClickListener {
            showLoginDialog()
        }
        cl_cat.setOnClickListener {
            showCatsDialog()
        }
        bt_choose_image.setOnClickListener {
            // Request code 1 marks the ad image in onActivityResult. The picker allows one gallery
            // image and no video or camera.
            ImagePicker.create(this)
                    .returnMode(ReturnMode.GALLERY_ONLY)
                    .toolbarImageTitle("تصویر آگهی")
                    .includeVideo(false)
                    .single()
                    .limit(1)
                    .showCamera(false)
                    .start(1)
        }
        bt_choose_license.setOnClickListener {
            // Request code 2 marks the license image, handled by the second branch of
            // onActivityResult.
            ImagePicker.create(this)
                    .returnMode(ReturnMode.GALLERY_ONLY)
                    .toolbarImageTitle("تصویر مجوز")
                    .includeVideo(false)
                    .single()
                    .limit(1)
                    .showCamera(false)
                    .start(2)
        }

        "با کلیک بر روی ثبت آگهی، موافقت خود را با <u><font color=blue>قوانین سایت</font></u> اعلام می نمایید.".also { tv_rules.text = Html.fromHtml(it) }
        // Opens the rules page in another app. Any exception, such as no app handling ACTION_VIEW,
        // is swallowed, so the tap then does nothing.
        tv_rules.setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://cookbook.example/page/6")))
            } catch (e: Exception) {
            }
        }

        // The progress overlay is shown before validation. createAdd hides it again when a
        // required field is missing, and onCreateAdFailure hides it when the request fails.
        tv_send.setOnClickListener {
            setVisible(cl_anim_AddAd)
            anim_addAd.start()
            createAdd()
        }
    }

    override fun showToast(msg: String) {
        toast(msg)
    }

    /**
     * Re-enables the send button and stops the spinner that isLoginDialogLoading started. Both
     * calls run on the main thread, whichever thread invokes them.
     */
    override fun isLoginDialogLoaded() {
        runOnUiThread {
            loginDialog?.let {
                it.bt_send_num.isEnabled = true
                it.anim_login.stop()
            }
        }
    }

    override fun isLoginDialogLoading() {
        runOnUiThread {
            loginDialog?.let {
                it.bt_send_num.isEnabled = false
                it.anim_login.start()
            }
        }
    }

    /**
     * Switches the login dialog from phone entry to code entry. It clears the field and caps it at
     * 4 characters; the same button then sends the code through presenter.login.
     */
    override fun onGetVerificationCode() {
        runOnUiThread {
            loginDialog?.let {
                it.tv_someTxt.text = "لطفا رمز عبور ارسال شده را وارد کنید :"
                it.bt_send_num.text = "بررسی رمز عبور"
                it.et_num.setText("")
                it.et_num.hint = ""
                it.et_num.filters = arrayOf(InputFilter.LengthFilter(4))
            }

        }
    }

    /**
     * Hides the form and the loading view and shows the login prompt.
     */
    override fun notLoggedIn() {
        runOnUiThread {
            nested.visibility = GONE
            setVisible(cl_plzLogin)

            setGone(cl_mainAnim)
        }
    }

    override fun isLoggedIn() {
        runOnUiThread {
            setGone(cl_plzLogin)
            setVisible(nested)
        }

    }

    /**
     * Shows the form, hides the login and no-permission views, and dismisses the login dialog if
     * one is open.
     */
    override fun hasPermission() {
        runOnUiThread {
            setVisible(nested)
            setGone(tv_noPer)
            setGone(cl_mainAnim)
            setGone(cl_plzLogin)
            loginDialog?.dismiss()
        }
    }

    /**
     * Hides the form and shows the no-permission message. The login dialog is dismissed here as
     * well, so its dismiss listener notifies the presenter.
     */
    override fun noPermission() {
        runOnUiThread {
            nested.visibility = GONE
            setVisible(tv_noPer)
            setGone(cl_mainAnim)
            setGone(cl_plzLogin)
            loginDialog?.dismiss()
        }
    }

    /**
     * These adapter setters do not switch threads. They only take effect while catsDialog exists,
     * and they are used to show filtered search results.
     */
    override fun setCatsDialogListAdapter(adapter: CatsAllAdapter) {
        catsDialog?.let {
            it.recyclerView_cats?.adapter = adapter
        }
    }

    override fun setCatsDialogListInnerAdapter(adapter: CatsInnerAdapter) {
        catsDialog?.let {
            it.recyclerView_cats?.adapter = adapter
        }
    }

    override fun getPermissionFailed() {
        toast("عدم ارتباط با سرور")
    }

    /**
     * The "my ads" button is wired only after a successful post and delegates navigation to the
     * presenter.
     */
    override fun onCreateAdSuccess() {
        runOnUiThread {
            setVisible(cl_addAdSuccess)
            bt_addAd_myAds.setOnClickListener {
                presenter.goToMyAds()
            }
        }
    }

    override fun onCreateAdFailure() {
        runOnUiThread {
            anim_addAd.stop()
            setGone(cl_anim_AddAd)
            toast("عدم ارتباط با سرور")
        }
    }

    /**
     * Title, category label, detail, address and a chosen ad image are required; phone and license
     * are not checked. Image presence is judged by cl_choosed_image visibility, which
     * onActivityResult shows. The category id and image parts were handed to the presenter
     * earlier, so only the texts go with createAd.
     */
    private fun createAdd() {
        if (et_title.text.isEmpty()
                || tv_choose_cat.text.isEmpty()
                || et_detail.text.isEmpty()
                || et_address.text.isEmpty()
                || cl_choosed_image.visibility == GONE) {
            toast("لطفا همه موارد ضروری را کامل نمایید.")
            anim_addAd.stop()
            setGone(cl_anim_AddAd)
        } else {
            presenter.createAd(et_title.text.toString(), et_phone.text.toString(), et_detail.text.toString(), et_address.text.toString())
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showLoginDialog() {

        // A new dialog is built on every tap. Because it is not cancelable, only the close icon or
        // a permission callback dismisses it.
        Dialog(this).let { dialog ->
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.com_login_dialog)
            dialog.window?.let {
                it.setLayout(MATCH_PARENT, WRAP_CONTENT)
                it.setGravity(Gravity.CENTER)
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            }
            dialog.setCancelable(false)

            dialog.ic_close_dialog.setOnClickListener {
                dialog.dismiss()
            }

            dialog.bt_send_num.setOnClickListener {
                // The same button sends the phone number first and, after onGetVerificationCode,
                // the code.
                presenter.login(dialog.et_num.text.toString())
            }

            dialog.show()
            loginDialog = dialog
            // Every dismissal, by icon or by a permission callback, tells the presenter through
            // this listener.
            dialog.setOnDismissListener {
                presenter.onLoginDialogDismiss()
            }
        }

    }

    /**
     * Opens the category dialog on the full main list from Options.getCatsDialogTotalList(). Each
     * text change goes to presenter.filterCatsDialogList(text), which is expected to reply through
     * setCatsDialogListAdapter.
     */
    private fun showCatsDialog() {
        this.let {
            Dialog(it).let { dialog ->
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.com_cat_dialog_from_list)
                dialog.window?.let {
                    it.setLayout(MATCH_PARENT, MATCH_PARENT)
                    it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    it.setGravity(Gravity.CENTER)
                }

                // search on list
                dialog.et_searchCat.run {
                    // The field is cleared before the watcher is attached, so clearing it does not
                    // trigger a filter.
                    setText("")
                    mainCatsWatcher = object : TextWatcher {
                        override fun afterTextChanged(p0: Editable?) {
                            presenter.filterCatsDialogList(p0.toString())
                        }

                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                    }
                    addTextChangedListener(mainCatsWatcher)
                }

                // cats recyclerView
                dialog.recyclerView_cats.run {
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
                    // The first page shows the whole list held in Options.getCatsDialogTotalList().
                    // Filtering then goes through the presenter.
                    adapter = CatsAllAdapter(this@AddAdActivity, Options.getCatsDialogTotalList())
                }

                // close cat dialog
                dialog.ic_close_catDialog.run {
                    // The header icon starts as a close button; showSubCatDialog later turns it
                    // into a back arrow.
                    setIcon(IconicsDrawable(context).icon(GoogleMaterial.Icon.gmd_close).color(Color.WHITE).sizeDp(15))
                    setOnClickListener {
                        dialog.dismiss()
                    }
                }

                dialog.show()
                // The reference is stored after show, so the presenter's adapter callbacks reach
                // this dialog.
                catsDialog = dialog

            }
        }

    }

    @SuppressLint("SetTextI18n")
    private fun resumeCatsDialog(list: ArrayList<ComCatsMainModel>) {
        catsDialog?.let { dialog ->
            // search on list
            dialog.et_searchCat.run {
                removeTextChangedListener(subCatsWatcher)
                addTextChangedListener(mainCatsWatcher)
                setText(presenter.getTextHolder())
                // Puts the cursor after the restored text.
                setSelection(dialog.et_searchCat.text.length)
            }

            // cats recyclerView
            dialog.recyclerView_cats.run {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
                adapter = CatsAllAdapter(this@AddAdActivity, list)
            }

            // close cat dialog
            dialog.ic_close_catDialog.run {
                // Restores the close icon and behaviour that showSubCatDialog replaced with the
                // back arrow.
                setIcon(IconicsDrawable(context).icon(GoogleMaterial.Icon.gmd_close).color(Color.WHITE).sizeDp(15))
                setOnClickListener {
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Turns the open category dialog into the subcategory page of the clicked main category. The
     * main watcher is removed before setText(""), so clearing the field does not refilter the main
     * list.
     */
    fun showSubCatDialog(list: ArrayList<ComCatsChildModel>, mainList: ArrayList<ComCatsMainModel>, idClicked: String, catName: String) {
        catsDialog?.let {
            it.et_searchCat.run {
                removeTextChangedListener(mainCatsWatcher)
                setText("")
                // load search
                subCatsWatcher = object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {
                        // The filter is limited to the opened main category through idClicked.
                        presenter.filterCatsDialogList(p0.toString(), idClicked)
                    }

                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                }
                addTextChangedListener(subCatsWatcher)
            }

            // attach to recyclerview
            it.recyclerView_cats.run {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
                adapter = CatsInnerAdapter(this@AddAdActivity, list)
            }

            // back icon
            it.ic_close_catDialog.run {
                setIcon(IconicsDrawable(context).icon(FontAwesome.Icon.faw_arrow_right).color(Color.WHITE).sizeDp(15))
                setOnClickListener {
                    // The back arrow rebuilds the main page from mainList instead of closing the
                    // dialog.
                    resumeCatsDialog(mainList)
                }
            }

            mainCatChoice = catName
        }


    }

    /**
     * Example: after opening main category "Food" and picking "Soup", the label reads "Food >
     * Soup" and the presenter stores that subcategory's id. If no main category was opened, the
     * label starts with " > ".
     */
    fun closeCatDialog(catId: String, catName: String) {
        catsDialog?.let {
            // Dismissal happens only if the dialog is still showing.
            if (it.isShowing) catsDialog?.dismiss()
        }


        subCatChoice = catName
        tv_choose_cat.text = "$mainCatChoice > $subCatChoice"
        presenter.setCatId(catId)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled picks and results without data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            val image: Image = ImagePicker.getFirstImageOrNull(data)
            val path = image.path
            val file = File(path)

            if (requestCode == 1) {
                setGone(bt_choose_image)
                setVisible(cl_choosed_image)

                findViewById<TextView>(R.id.tv_delete_image).setOnClickListener {
                    setVisible(bt_choose_image)
                    setGone(cl_choosed_image)
                }
                val requestBody = RequestBody.create(MediaType.parse("image/*"), file)
                presenter.setAdImages(requestBody, MultipartBody.Part.createFormData("Image", file.name, requestBody))
                // The preview is decoded from the file path and scaled to 300x300 for iv_image.
                GlideApp.with(this).load(BitmapFactory.decodeFile(path)).override(300, 300).into(iv_image)
            } else if (requestCode == 2) {

                // license
                setGone(bt_choose_license)
                setVisible(cl_choosed_license)

                findViewById<TextView>(R.id.tv_delete_license).setOnClickListener {
                    setVisible(bt_choose_license)
                    setGone(cl_choosed_license)
                    // Removing the license clears it in the presenter with nulls, so no
                    // certificate part is sent.
                    presenter.setAdCertificates(null, null)
                }
                val requestBody = RequestBody.create(MediaType.parse("image/*"), file)
                // Same handling as the ad image, but the part is named "Certificate".
                presenter.setAdCertificates(requestBody, MultipartBody.Part.createFormData("Certificate", file.name, requestBody))
                GlideApp.with(this).load(BitmapFactory.decodeFile(path)).override(300, 300).into(iv_license)
            }
            super.onActivityResult(requestCode, resultCode, data)

        }
    }

}
