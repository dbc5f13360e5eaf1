/*
 * Shows the signed-in user's basic account details only after they enter a verification code sent
 * to their stored mobile number. onCreate binds the views, registers for account events, shows the
 * placeholder and tip, then wires the clicks. Asking for a code sets isGetCode and calls
 * getVerifyCode. The commit button reaches verifyCode only after a login check and that flag. A
 * true server answer leads to setDownLoadInfo, which replaces the placeholder with the details,
 * and every text set on screen first goes through SensitiveDataMonitor.monitor.
 */
package com.cydetec.zhidao.module.policy.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ke.secure.dataleakprotection.SensitiveDataMonitor
import com.cydetec.sdk.verification.VerificationCodeView
import com.cydetec.zhidao.R
import com.cydetec.zhidao.api.policy.PolicyApiService
import com.cydetec.zhidao.base.util.ColorUtils
import com.cydetec.zhidao.base.util.toast.ToastUtils
import com.cydetec.zhidao.common.activity.SupportCaptchaActivity
import app.share.KeyboardUtil2
import com.cydetec.zhidao.common.util.LoginUtil
import com.cydetec.zhidao.common.util.RegularUtils
import com.cydetec.zhidao.event.AccountActionEvent
import com.cydetec.zhidao.event.EventManager
import com.cydetec.zhidao.module.account.LoginManager
import com.cydetec.zhidao.module.account.view.VerificationCodeEditView
import com.cydetec.zhidao.net.HttpCode
import com.cydetec.zhidao.net.HttpResponse
import com.cydetec.zhidao.net.HttpUtil
import com.cydetec.zhidao.net.retrofit.RetrofitUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PersonInfoDownloadActivity : SupportCaptchaActivity() {

    /**
     * Created once when the activity is constructed; both code requests go through it with the
     * same first argument, 10001.
     */
    private val mService: PolicyApiService = RetrofitUtil.createService(PolicyApiService::class.java)

    private lateinit var rlBack: RelativeLayout
    private lateinit var tvDownLoadTitle: TextView
    private lateinit var clBaseHide: ConstraintLayout
    private lateinit var clBaseContent: ConstraintLayout
    private lateinit var tvVerifyTitle: TextView
    private lateinit var tvBaseContent: TextView
    /**
     * Code input; initData hands it captchaView, and it reports obtainCode and afterCodeChanged
     * through the callback set in setClickListener.
     */
    private lateinit var clVerifyCode: VerificationCodeEditView
    private lateinit var tvVerifyTip: TextView
    private lateinit var captchaView: VerificationCodeView
    private lateinit var tvCommit: TextView


    /**
     * EventBus delivers this on the main thread, so changeTip can touch views directly; events
     * arrive only between register in initData and unregister in onDestroy, and only action 3
     * refreshes the tip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(actionEvent: AccountActionEvent) {
        if (actionEvent.getAccountAction() == 3) {
            changeTip()
        }
    }


    /**
     * initView must run before initData and setClickListener, because both read lateinit views and
     * would throw UninitializedPropertyAccessException otherwise.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_download_info)
        context = this
        initView()
        initData()
        setClickListener()
    }

    private lateinit var context: PersonInfoDownloadActivity

    private fun initView() {
        rlBack = findViewById(R.id.rl_back)
        tvDownLoadTitle = findViewById(R.id.tv_download)
        clBaseHide = findViewById(R.id.cl_base_hide)
        clBaseContent = findViewById(R.id.cl_base_content)

        tvVerifyTitle = findViewById(R.id.tv_verify_title)
        tvBaseContent = findViewById(R.id.tv_base_content)
        clVerifyCode = findViewById(R.id.ql_verification_code)
        tvVerifyTip = findViewById(R.id.tv_verify_tip)

        captchaView = findViewById(R.id.captcha_view)
        tvCommit = findViewById(R.id.tv_commit)


    }


    override fun isNeedTitleBar(): Boolean {
        return false
    }

    private fun initData() {
        EventManager.register(this)
        clVerifyCode.setCaptchaView(captchaView)
        clVerifyCode.setVerifyCode("verify_code_policy_download")
        clVerifyCode.enableObtain(true)

        // Starts with the placeholder visible and the details hidden; setDownLoadInfo later
        // reverses both.
        clBaseHide.visibility = View.VISIBLE
        clBaseContent.visibility = View.GONE

        changeTip()
    }

    /**
     * Reads the login state on each call: logged out shows a login prompt, logged in shows the
     * mobile number the code will be sent to.
     */
    private fun changeTip() {
        if (LoginUtil.getInstance().hasNoLogin()) {
            val tip: CharSequence = "请先登录"
            SensitiveDataMonitor.monitor(tip)
            tvVerifyTip.text = tip
        } else {
            val phone = LoginManager.getInstance().loginInfo.user.mobile
            val tip: CharSequence = "验证码将发送到$phone"
            SensitiveDataMonitor.monitor(tip)
            tvVerifyTip.text = tip
        }
    }


    private fun setClickListener() {
        rlBack.setOnClickListener { finish() }
        tvCommit.setOnClickListener { setCommit() }
        // obtainCode sets isGetCode before the request, so the flag is true even when
        // getVerifyCode stops at its login check. afterCodeChanged only recolors the commit text,
        // blue when the code passes checkVerifyCodeRegex and grey otherwise, and never enables or
        // disables the click.
        clVerifyCode.setCallback(object : VerificationCodeEditView.Callback {
            override fun obtainCode() {
                isGetCode = true
                getVerifyCode()
            }

            override fun afterCodeChanged(s: Editable?) {
                val code = clVerifyCode.editText.text.toString()
                if (RegularUtils.checkVerifyCodeRegex(code)) {
                    tvCommit.setTextColor(ColorUtils.parseColor("#0072F5"))
                } else {
                    tvCommit.setTextColor(ColorUtils.parseColor("#999999"))
                }
            }
        })
    }

    /**
     * Never set back to false here, so one obtain request allows any number of later submissions.
     */
    private var isGetCode = false

    /**
     * Order of checks: logged out starts login and returns; otherwise the keyboard is hidden, and
     * only if a code was requested does verifyCode run.
     */
    private fun setCommit() {
        if (LoginUtil.getInstance().hasNoLogin()) {
            LoginUtil.getInstance().startLogin()
            ToastUtils.toast("请先登录")
            return
        }

        KeyboardUtil2.hideKeyboard(this, tvCommit)
        if (!isGetCode) {
            ToastUtils.toast("请先获取验证码")
            return
        }
        verifyCode()
    }

    /**
     * 获取下载个人信息的验证码
     */
    private fun getVerifyCode() {
        // Separate login guard, since obtainCode can fire while logged out.
        if (LoginUtil.getInstance().hasNoLogin()) {
            LoginUtil.getInstance().startLogin()
            ToastUtils.toast("请先登录")
            return
        }
        HttpUtil.request("page_get_verify_code_", mService.loginVerificationCode(10001),
                object : HttpResponse<String>() {
                    override fun onFailure(httpError: HttpCode) {

                    }

                    override fun onSuccess(body: String?) {
                    }
                })
    }

    /**
     * 校验验证码
     */
    private fun verifyCode() {
        val editable = clVerifyCode.editText.text
        val code: String = editable.toString()
        // Empty input stops here; any other text is sent as typed, without the regex check used
        // for coloring.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.toast("请获取验证码")
            return
        }

        HttpUtil.request("page_verify_code_", mService.verificationCode(10001, code),
                object : HttpResponse<Boolean>() {
                    override fun onSuccess(body: Boolean?) {
                        // Only a non-null true counts as passed; null and false both show the
                        // wrong-code toast.
                        if (body != null && body == true) {
                            setDownLoadInfo()
                        } else {
                            ToastUtils.toast("验证码错误")
                        }
                    }

                    override fun onFailure(httpError: HttpCode) {
                        // A failure with an empty message shows no toast.
                        if (!TextUtils.isEmpty(httpError.errMessage)) {
                            ToastUtils.toast(httpError.errMessage)
                        }
                    }
                })
    }

    /**
     * 校验验证码成功，展示下载信息
     */
    private fun setDownLoadInfo() {
        val title: CharSequence = "基础信息"
        SensitiveDataMonitor.monitor(title)
        tvDownLoadTitle.text = title
        // Hides the placeholder, the verify title and the code input so only the details remain.
        clBaseHide.visibility = View.GONE
        clBaseContent.visibility = View.VISIBLE
        tvVerifyTitle.visibility = View.GONE
        clVerifyCode.visibility = View.GONE


        val loginInfo = LoginManager.getInstance().loginInfo
        // A null showName becomes an empty string; otherwise it is shortened by stringSubContent
        // to at most 10 characters.
        val userName = loginInfo.user.showName?.run {
            stringSubContent(this, 10)
        } ?: ""
        val phone = loginInfo.user.mobile
        val id = loginInfo.user.id
        val content = StringBuilder()
        content.append("姓名：" + userName)
        content.append("\n" + "手机号：" + phone)
        content.append("\n" + "账号ID：" + id)
        val baseContent: CharSequence = content.toString()
        SensitiveDataMonitor.monitor(baseContent)
        tvBaseContent.text = baseContent
        // Copies the same three lines that are shown; returning true consumes the long press.
        tvBaseContent.setOnLongClickListener {
            copyToClipboard(content.toString())
            ToastUtils.toast("复制成功")
            true
        }
        // Hiding commit keeps verification from being sent again once details are visible.
        tvCommit.visibility = View.GONE
        val tip: CharSequence = "长按可复制个人信息副本，若需要txt或者pdf文档格式，请联系后台客服"
        SensitiveDataMonitor.monitor(tip)
        tvVerifyTip.text = tip
    }

    private fun copyToClipboard(text: String) {
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first argument is only the clip's label; the copied data is the plain text.
        val clipData = ClipData.newPlainText("文本内容", text)
        clipboardManager.setPrimaryClip(clipData)
    }

    /**
     * Keeps length - 1 characters and adds "..", so a 12-character name with length 10 becomes 9
     * characters plus "..", 11 in total. Strings of length or fewer return unchanged, and length
     * must be at least 1 when src is longer, or substring throws.
     */
    private fun stringSubContent(src: String, length: Int): String {
        if (src.length > length) {
            return src.substring(0, length - 1) + ".."
        }
        return src
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with register in initData so no events reach the destroyed activity.
        EventManager.unregister(this)
    }
}
