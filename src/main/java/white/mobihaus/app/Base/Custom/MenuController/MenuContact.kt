/*
 * Fills a contact screen from an Ignition model: each social or contact row inside a host view is
 * shown with its formatted handle or hidden, and tapping a row opens a browser page or an external
 * app. Everything starts from init, which stores the context, view and model, then runs
 * addTouchListeners, setTitle, setMessages and initComponents in that order. The context must be
 * an Activity, because both the title and the error alert cast it to one. The model's socialMedia
 * and contact parts must be non-null, since every read of them goes through !!.
 */
package white.mobihaus.app.Base.Custom.MenuController

import android.app.Activity
import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener
import white.mobihaus.app.Base.Model.Ignition
import white.mobihaus.app.BaseUtils.Alerts
import white.mobihaus.app.BaseUtils.Enums
import white.mobihaus.app.BaseUtils.General
import white.mobihaus.app.BaseUtils.Messages
import white.mobihaus.app.R

/**
 * Although it extends AppCompatActivity, it is used here only as a helper driven through init,
 * working on the passed-in context and view rather than on a window of its own.
 */
class MenuContact : AppCompatActivity() {
    /**
     * Set by init. The click lambdas read it again at tap time, so the links follow the model held
     * at that moment.
     */
    private var mainIgnition: Ignition? = null
    lateinit var mainView: View
    lateinit var mContext: Context
    var messageNotAvaible: Messages? = null

    /**
     * Call this only after the view is inflated, because every findViewById below searches under
     * view, and view must hold all six social and contact rows. addTouchListeners runs first, so
     * the later steps run even when it returns early.
     */
    fun init(context: Context, view: View, mainIgnition: Ignition) {
        // Declaração do contexto
        this.mainView = view
        this.mContext = context
        this.mainIgnition = mainIgnition

        // Adicionando evento de click aos componentes
        addTouchListeners()

        // Título
        this.setTitle()

        // Mensagens
        this.setMessages()

        // Iniciando com nomes nos componentes
        this.initComponents()

    }

    /**
     * Sets the title bar text of the host activity, not of this object.
     */
    private fun setTitle() {
        /**
         * Setar titulo padrão
         */
        (mContext as Activity).setTitle(mContext.resources.getString(R.string.contact_nav_title))
    }

    /**
     * Builds a Messages helper from the context and passes it the not-available info text. The
     * result is kept in messageNotAvaible.
     */
    private fun setMessages() {
        val messages = Messages()
        this.messageNotAvaible = messages.init(mContext)
        messageNotAvaible!!.info(mContext.resources.getString(R.string.message_not_avaible_info));
    }

    /**
     * All six blocks follow one rule. A null, empty or whitespace-only value hides its row with
     * GONE, which also frees the row's space in the layout. Any other value shows the row and
     * fills its label.
     */
    private fun initComponents() {
        /**
         * Iniciando componentes/views
         */

        /**
         * Facebook
         */
        val facebook = mainIgnition!!.socialMedia!!.facebook
        if (facebook.isNullOrBlank()) {
            mainView.findViewById<LinearLayout>(R.id.socialMedia_facebook).visibility = View.GONE;
        } else {
            mainView.findViewById<LinearLayout>(R.id.socialMedia_facebook).visibility = View.VISIBLE;
            val fb_title = mainView.findViewById<TextView>(R.id.socialMedia_fb_title)
            // Facebook and YouTube handles get a leading slash, so "acme" shows as "/acme".
            fb_title.text = "/" + mainIgnition!!.socialMedia!!.facebook;
        }

        /**
         * Youtube
         */
        val youtube = mainIgnition!!.socialMedia!!.youtube
        if (youtube.isNullOrBlank()) {
            mainView.findViewById<LinearLayout>(R.id.socialMedia_youtube).visibility = View.GONE;
        } else {
            mainView.findViewById<LinearLayout>(R.id.socialMedia_youtube).visibility = View.VISIBLE;
            val yt_title = mainView.findViewById<TextView>(R.id.socialMedia_yt_title)
            yt_title.text = "/" + mainIgnition!!.socialMedia!!.youtube;
        }

        /**
         * Instagram
         */
        val instagram = mainIgnition!!.socialMedia!!.instagram
        if (instagram.isNullOrBlank()) {
            mainView.findViewById<LinearLayout>(R.id.socialMedia_instagram).visibility = View.GONE;
        } else {
            mainView.findViewById<LinearLayout>(R.id.socialMedia_instagram).visibility = View.VISIBLE;
            val it_title = mainView.findViewById<TextView>(R.id.socialMedia_it_title)
            // Instagram uses an at sign instead, so "acme" shows as "@acme".
            it_title.text = "@" + mainIgnition!!.socialMedia!!.instagram;
        }

        /**
         * Whatsapp
         */
        val publicWhatsapp = mainIgnition!!.contact!!.publicWhatsapp
        if (publicWhatsapp.isNullOrBlank()) {
            mainView.findViewById<LinearLayout>(R.id.socialMedia_whatsapp).visibility = View.GONE;
        } else {
            mainView.findViewById<LinearLayout>(R.id.socialMedia_whatsapp).visibility = View.VISIBLE;
            val wp_title = mainView.findViewById<TextView>(R.id.socialMedia_wp_title)
            // WhatsApp and email are shown exactly as stored, with no prefix.
            wp_title.text = mainIgnition!!.contact!!.publicWhatsapp;
        }

        /**
         * Email
         */
        val publicEmail = mainIgnition!!.contact!!.publicEmail
        if (publicEmail.isNullOrBlank()) {
            mainView.findViewById<LinearLayout>(R.id.socialMedia_email).visibility = View.GONE;
        } else {
            mainView.findViewById<LinearLayout>(R.id.socialMedia_email).visibility = View.VISIBLE;
            val email_title = mainView.findViewById<TextView>(R.id.socialMedia_em_title)
            email_title.text = mainIgnition!!.contact!!.publicEmail;
        }

        /**
         * Telefone
         */
        val publicPhone = mainIgnition!!.contact!!.publicPhone
        if (publicPhone.isNullOrBlank()) {
            mainView.findViewById<LinearLayout>(R.id.socialMedia_phone).visibility = View.GONE;
        } else {
            mainView.findViewById<LinearLayout>(R.id.socialMedia_phone).visibility = View.VISIBLE;
            val phone_title = mainView.findViewById<TextView>(R.id.socialMedia_fn_title)
            // The phone gets a "Fone: " prefix, so "5551234" shows as "Fone: 5551234".
            phone_title.text = "Fone: " + mainIgnition!!.contact!!.publicPhone;
        }
    }

    /**
     * Builds the contact list once, then attaches a click handler to each of the six rows unless
     * no contact value is set at all.
     */
    private fun addTouchListeners() {

        /**
         * Preenchendo arrayList de contatos disponiveis
         * Para enviar mensagem assim que solicitado
         */
        val contacts: ArrayList<String> = ArrayList();

        // Adicionando método de contato como Whatsapp
        val publicWhatsapp = mainIgnition!!.contact!!.publicWhatsapp
        // The Elvis operator keeps a slot for a null value, so the list always ends up with three
        // entries.
        contacts.add(publicWhatsapp ?: "")

        // Adicionando método de contato como Email
        val publicEmail = mainIgnition!!.contact!!.publicEmail
        contacts.add(publicEmail ?: "")

        // Adicionando método de contato como Telefone
        val publicPhone = mainIgnition!!.contact!!.publicPhone
        contacts.add(publicPhone ?: "")
        // The list is positional (WhatsApp, email, phone, as openExternalApp reads it), a missing
        // value kept as "". Blank strings still count here, although initComponents hides their rows.
        if (publicWhatsapp == null && publicEmail == null && publicPhone == null) {
            // Reached only when all three values are null. An empty string in any of them skips
            // this alert.
            val alerts = Alerts()
            val alertInstance = alerts.init(mContext as Activity, FancyAlertDialogListener { })
            alertInstance.error(
            "ERRO",
            "Nenhum contato encontrado, favor contatar o administrador do app!"
        )
            // Returning here leaves all six rows, including the social ones, without a click
            // handler. init still goes on to set the title, the messages and the row visibility.
            return
        }

        /**
         * Eventos de botões
         */
        /**
         * Facebook
         */
        val facebook = mainView.findViewById<LinearLayout>(R.id.socialMedia_facebook)
        facebook.setOnClickListener {
            General.openInternalBrowser(
                mContext,
                "https://fb.com/" + mainIgnition!!.socialMedia!!.facebook
            )
        }

        /**
         * Youtube
         */
        val youtube = mainView.findViewById<LinearLayout>(R.id.socialMedia_youtube)
        youtube.setOnClickListener {
            General.openInternalBrowser(
                mContext,
                "https://youtube.com/" + mainIgnition!!.socialMedia!!.youtube
            )
        }

        /**
         * Instagram
         */
        val instagram = mainView.findViewById<LinearLayout>(R.id.socialMedia_instagram)
        instagram.setOnClickListener {
            General.openInternalBrowser(
                mContext,
                "https://instagram.com/" + mainIgnition!!.socialMedia!!.instagram
            )
        }

        /**
         * Whatsapp
         */
        val whatsapp = mainView.findViewById<LinearLayout>(R.id.socialMedia_whatsapp)
        // The three app rows share the contacts list captured when the listeners were set. They
        // differ only in the ExternalApp value passed to General.
        whatsapp.setOnClickListener {
            General.openExternalApp(
                mContext,
                Enums.ExternalApp.whatsapp,
                contacts
            )
        }

        /**
         * Email
         */
        val email = mainView.findViewById<LinearLayout>(R.id.socialMedia_email)
        email.setOnClickListener {
            General.openExternalApp(
                mContext,
                Enums.ExternalApp.email,
                contacts
            )
        }

        /**
         * Phone
         */
        val phone = mainView.findViewById<LinearLayout>(R.id.socialMedia_phone)
        phone.setOnClickListener {
            General.openExternalApp(
                mContext,
                Enums.ExternalApp.phone,
                contacts
            )
        }
    }
}
