/*
 * Displays one of several help pages in a full-screen WebView, chosen by the witchHelp integer
 * extra of the launching intent. Most values load a fixed HTML file bundled in the app's assets.
 * Value 5 instead builds a page in getHelp from the fileName extra, or shows a generic asset page
 * when that extra is null or blank. JavaScript is enabled and the activity itself is registered
 * with the page as helpOBJ; Callfunction, which opens the Umeng feedback screen, is one of its
 * public methods. The back icon, the home icon and the back key all just finish the activity.
 */
package com.drameria.zhuoweiaqws;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.feedback.UMFeedbackService;

/**
 * Implements the click listener itself, so both title icons are routed through the single onClick
 * below.
 */
public class HelpActivity extends Activity implements View.OnClickListener{

    /**
     * Assigned from the layout in onCreate and used there to pick and load the page.
     */
    private WebView     web = null;
    private ImageView   titleBack;
    private ImageView   titleHome;
    
    /**
     * Page selector read from the intent. It is 0 when the extra is absent, which selects the
     * general help page.
     */
    private int         witchHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView; after content is set the
        // request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_help);
		
        web = (WebView) findViewById(R.id.webview);

        // Scripts are enabled so the loaded pages can run JavaScript, and addJavascriptInterface
        // binds this activity under the name helpOBJ for pages this WebView loads afterwards.
        web.getSettings().setJavaScriptEnabled(true);
        web.addJavascriptInterface(this, "helpOBJ");
        

		titleBack = (ImageView) findViewById(R.id.title_back);
		titleHome = (ImageView) findViewById(R.id.title_home);
		titleBack.setOnClickListener(this);
		titleHome.setOnClickListener(this);
		

        // Read once during creation, so the page is chosen from the intent that started this
        // instance.
        witchHelp = getIntent().getIntExtra("witchHelp", 0);

        switch (witchHelp) {

        case 0:
        	web.loadUrl("file:///android_asset/help.html");
        	break;
        case 1:
        	web.loadUrl("file:///android_asset/app_lock_help.html");
        	break;
        case 2:
        	web.loadUrl("file:///android_asset/file_lock_help.html");
        	break;
        case 4:
        	web.loadUrl("file:///android_asset/sysapp_bak_help.html");
        	break;
        case 5:

        	// fileName is read only for this case. Null and whitespace-only names both take the
        	// fallback page, and the break inside the if ends the case before the generated page
        	// is built.
        	String fileName = getIntent().getStringExtra("fileName");

            if (fileName == null || fileName.trim().equals("")) {
            	web.loadUrl("file:///android_asset/restore_sys_app_help.html");
            	break;
			}
        	
        	// The generated HTML is loaded from a string with an http base URL and an empty
        	// history URL. The base URL sets the origin used to resolve relative links. The
        	// content is declared as UTF-8 text/html, matching the charset in the page's meta tag
        	// and its Chinese text.
        	web.loadDataWithBaseURL("http://www.help.example", getHelp(fileName), "text/html", "utf-8", "");
        	break;
        case 6:
        	web.loadUrl("file:///android_asset/root_step_help.html");
        	break;
        case 7:
        	web.loadUrl("file:///android_asset/root_help.html");
        	break;
        default:
        	break;
        }
	}
	
	
	/**
	 * Public on the object registered as helpOBJ, and passes this activity as the context the
	 * feedback SDK opens from.
	 */
	public void Callfunction() {     
          
        // Open the SDK      
        UMFeedbackService.openUmengFeedbackSDK(this);      
    }      
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

            // Mirrors onKeyDown elsewhere in the app: the first back press finishes the activity
            // and returns false, while repeats and other keys fall through to the superclass.
            if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {

                    HelpActivity.this.finish();
                    return false;
            }
            return super.onKeyDown(keyCode, event);
}

	@Override
	public void onClick(View v) {

		// Back and home both only finish the activity, so either one returns to whichever screen
		// launched help rather than to a fixed home screen.
		switch (v.getId()) {
		case R.id.title_back:
			
			HelpActivity.this.finish();
			
			break;
            
		case R.id.title_home:
			
			HelpActivity.this.finish();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Builds a complete XHTML page that explains how to restore a backed-up system app. The steps
	 * are to copy the named file from /sdcard/SysAppBak/ into /system/app, set its permissions,
	 * and reboot, and root access is required. Each line is padded with spaces and ends with CRLF;
	 * that whitespace does not change the rendered page. Called from onCreate for witchHelp 5.
	 */
	String getHelp(String fileName){
		
		// the file name comes from the intent and is put into HTML
		fileName = TextUtils.htmlEncode(fileName);

		// By this point fileName is HTML-escaped. For example, a<b>&c.apk has become
		// a&lt;b&gt;&amp;c.apk, so it renders as plain text in the three places it is inserted
		// below. A new buffer is built on every call.
		StringBuffer sb = new StringBuffer();

		// The doctype and namespace declare XHTML 1.0 Transitional. The meta tag repeats the UTF-8
		// charset that is also passed to loadDataWithBaseURL.
		sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">                                                                                                               \r\n");
		sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">                                                                                                                                                                                               \r\n");
		sb.append("<head>                                                                                                                                                                                                                                      \r\n");
		sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />                                                                                                                                                                   \r\n");
		// The title text is the same as the first heading in the body: system software restore.
		sb.append("<title>系统软件还原</title>                                                                                                                                                                                                                 \r\n");
		sb.append("<style>                                                                                                                                                                                                                                     \r\n");
		// The universal rule zeroes padding and margin on every element, so only the class rules
		// below add spacing.
		sb.append("* {                                                                                                                                                                                                                                         \r\n");
		sb.append("\tpadding: 0px;                                                                                                                                                                                                                              \r\n");
		sb.append("\tmargin: 0px;                                                                                                                                                                                                                               \r\n");
		sb.append("}                                                                                                                                                                                                                                           \r\n");
		sb.append("                                                                                                                                                                                                                                            \r\n");
		// about_soft styles the section headings as light grey boxes with 5px padding and a 1px
		// grey border.
		sb.append(".about_soft {                                                                                                                                                                                                                               \r\n");
		sb.append("\tbackground: #F2F2F2;                                                                                                                                                                                                                       \r\n");
		sb.append("\tpadding: 5px;                                                                                                                                                                                                                              \r\n");
		sb.append("\tborder: solid 1px #ccc;                                                                                                                                                                                                                    \r\n");
		sb.append("}                                                                                                                                                                                                                                           \r\n");
		sb.append("                                                                                                                                                                                                                                            \r\n");
		// normal_text is the paragraph style: a 2em first-line indent, 18px text on 25px lines,
		// and 10px padding.
		sb.append(".normal_text {                                                                                                                                                                                                                              \r\n");
		sb.append("\ttext-indent: 2em;                                                                                                                                                                                                                          \r\n");
		sb.append("\tline-height: 25px;                                                                                                                                                                                                                         \r\n");
		sb.append("\tfont-size: 18px;                                                                                                                                                                                                                           \r\n");
		sb.append("\tpadding: 10px;                                                                                                                                                                                                                             \r\n");
		sb.append("}                                                                                                                                                                                                                                           \r\n");
		sb.append("                                                                                                                                                                                                                                            \r\n");
		// link_text sets 18px text on 25px lines with 3px padding, and the next rule shrinks links
		// inside it to 15px.
		sb.append(".link_text {                                                                                                                                                                                                                                \r\n");
		sb.append("\tline-height: 25px;                                                                                                                                                                                                                         \r\n");
		sb.append("\tfont-size: 18px;                                                                                                                                                                                                                           \r\n");
		sb.append("\tpadding: 3px;                                                                                                                                                                                                                              \r\n");
		sb.append("}                                                                                                                                                                                                                                           \r\n");
		sb.append("                                                                                                                                                                                                                                            \r\n");
		sb.append(".link_text a {                                                                                                                                                                                                                              \r\n");
		sb.append("\tfont-size: 15px;                                                                                                                                                                                                                           \r\n");
		sb.append("}                                                                                                                                                                                                                                           \r\n");
		sb.append("                                                                                                                                                                                                                                            \r\n");
		// Ordered list items get decimal markers drawn inside their indented box. They use the
		// same font size and line height as normal_text, so the steps line up with the paragraphs.
		sb.append("ol,li {                                                                                                                                                                                                                                     \r\n");
		sb.append("\ttext-indent: 2em;                                                                                                                                                                                                                          \r\n");
		sb.append("\tlist-style: decimal inside;                                                                                                                                                                                                                \r\n");
		sb.append("\tfont-size: 18px;                                                                                                                                                                                                                           \r\n");
		sb.append("\tline-height: 25px;                                                                                                                                                                                                                         \r\n");
		sb.append("}                                                                                                                                                                                                                                           \r\n");		
		
		sb.append("</style>                                                                                                                                                                                                                                    \r\n");
		sb.append("</head>                                                                                                                                                                                                                                     \r\n");
		// The body has three sections, each opened by an about_soft heading: the restore summary,
		// the numbered steps, and a user notice.
		sb.append("<body>                                                                                                                                                                                                                                      \r\n");
		sb.append("\t<h3 class=\"about_soft\">系统软件还原</h3>                                                                                                                                                                                                 \r\n");
		sb.append("\t<p class=\"normal_text\">                                                                                                                                                                                                                  \r\n");
		// First insertion of the escaped fileName. It completes the source path under
		// /sdcard/SysAppBak/ that is copied into /system/app, with root access as the stated
		// precondition.
		sb.append("\t\t将/sdcard/SysAppBak/" + fileName + "复制到/system/app目录下面，然后修改权限即可（前提是已经获取Root权限）。</p>                                                                                                                           \r\n");
		sb.append("\t<h3 class=\"about_soft\">具体步骤</h3>                                                                                                                                                                                                     \r\n");
		sb.append("\t<ol>                                                                                                                                                                                                                                       \r\n");
		sb.append("\t\t<li>下载RE管理器，<a href=\"market://details?id=com.speedsoftware.rootexplorer\">点击下载RE管理器。</a></li>                                                                                                                             \r\n");
		// Second insertion: the step that copies the named file from /sdcard/SysAppBak/ into
		// /system/app/ with that file manager.
		sb.append("\t\t<li>使用RE管理器到/sdcard/SysAppBak/下，复制" + fileName + "文件到/system/app/目录下面。</li>                                                                                                                                                   \r\n");
		// Third insertion: long-press the copied file, open its permissions, and tick every box in
		// the first two columns.
		sb.append("\t\t<li>复制完成后长按该" + fileName + "，然后选择\"权限\"，将第一列和第二列全部选中，然后确定。</li>                                                                                                                                                 \r\n");
		// The last step is to reboot the phone so the restored app shows up.
		sb.append("\t\t<li>重启手机就可以看到了。</li>                                                                                                                                                                                                          \r\n");
		sb.append("\t</ol>                                                                                                                                                                                                                                      \r\n");
		// The notice heading keeps the about_soft box and overrides its text colour inline to red.
		sb.append("\t<h3 class=\"about_soft\" style=\"color: #ff0000;\">用户注意事项</h3>                                                                                                                                                                       \r\n");
		sb.append("\t<p class=\"normal_text\">                                                                                                                                                                                                                  \r\n");
		// The notice says that vendor builds of Android are not fully compatible with each other,
		// so users should test the restore on their own phone first.
		sb.append("\t\t由于终端商是基于安卓系统开发出自己的系统版本，这导致多个安卓系统版本不是完全的兼容，对于这个这个问题，我们在大多数主流的手机上已经进行了测试，但也难免会导致有些机型的不兼容，所以，请用户先在您的手机上测试一下，看能否成功。           \r\n");
		sb.append("\t</p>                                                                                                                                                                                                                                       \r\n");
		sb.append("</body>                                                                                                                                                                                                                                     \r\n");
		// The blank padded line after the closing html tag is only trailing whitespace and does
		// not affect rendering.
		sb.append("</html>                                                                                                                                                                                                                                     \r\n"); 
		sb.append("                                                                                                                                                                                                                                            \r\n");
		
		// Returns the assembled document. onCreate never calls this with a blank name, so the path
		// and the three steps always show an actual file name.
		return sb.toString();
	}

}
