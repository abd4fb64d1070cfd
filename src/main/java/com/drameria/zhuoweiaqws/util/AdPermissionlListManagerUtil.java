/*
 * Renders a program's permission list as an XHTML page, with one heading and one paragraph per
 * entry. Each entry is a String array: element 0 becomes the heading and element 1 the
 * description, and headings containing 付费 or 信息 are drawn in red. Entries are collected into one
 * fragment first, so that when none succeed a fixed block saying no sensitive permissions were
 * found can take their place inside the same styled page.
 */
package com.drameria.zhuoweiaqws.util;

import com.drameria.zhuoweiaqws.entity.AdProgram;

/**
 * 权限列表html工具类
 */
public class AdPermissionlListManagerUtil {

	/**
	 * program and its getPermissionlList result must be non-null. The loop sits outside the try,
	 * so a null list throws to the caller rather than producing the empty-page placeholder.
	 */
	public static String getPermissionlListHtml(AdProgram program) {

		 StringBuffer html= new StringBuffer();
		 // This starts empty and only grows by concatenation, so after the loop it is blank
		 // exactly when no entry was appended.
		 String adPermissionlHtml= "";
	        for (String[] permission : program.getPermissionlList()) {	    
	        	// The try covers one entry at a time, so a bad entry is skipped and the loop moves
	        	// on to the next.
	        	try {
	        		// The match is a substring test on the heading text. For example, a heading
	        		// with 信息 anywhere in it takes the red branch, while other headings keep the
	        		// default color. A null element 0 throws here, and the catch drops that entry.
	        		if(permission[0].contains("付费") || permission[0].contains("信息")){
	        			//危险权限红色显示
	        			adPermissionlHtml +="<h4 class=\"about_soft\" id=\"id1\"  style=\"color: red;\">"+permission[0]+"</h4>"+
	        	                "<p class=\"normal_text\">"+permission[1]+"</p>";
	        		}else{
	        			// The whole right-hand side is evaluated before the assignment. If the
	        			// array has fewer than two elements, the ArrayIndexOutOfBoundsException
	        			// from permission[1] leaves adPermissionlHtml unchanged, and no partial
	        			// markup from that entry appears.
	        			adPermissionlHtml +="<h4 class=\"about_soft\" id=\"id1\">"+permission[0]+"</h4>"+ 
	        	                "<p class=\"normal_text\">"+permission[1]+"</p>";
	        		}
					} catch (Exception e) {
						// Failures are only printed as a stack trace; the caller gets no signal
						// that an entry was left out.
						e.printStackTrace();
					}
			}
	    // From here the page header and styles are the same fixed text on every call. Unlike the
	    // ad list page, the universal rule sets no background.
	    html.append("    <!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"> \n");
	    html.append("    <html xmlns=\"http://www.w3.org/1999/xhtml\">                                                                                 \n");
	    html.append("    <head>                                                                                                                        \n");
	    html.append("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />                                                     \n");
	    html.append("    <title>广告列表</title>                                                                                                       \n");
	    html.append("    <style>                                                                                                                       \n");
	    html.append("    * {                                                                                                                           \n");  
	    html.append("    padding: 0px;                                                                                                                \n");  
	    html.append("    margin: 0px;                                                                                                                 \n");
	    html.append("    }                                                                                                                             \n");
	    html.append("                                                                                                                                  \n");
	    // about_soft styles each permission heading, and normal_text styles its description
	    // paragraph.
	    html.append("    .about_soft {                                                                                                                 \n");
	    html.append("    background: #F2F2F2;                                                                                                         \n");
	    html.append("    padding: 5px;                                                                                                                \n");
	    html.append("    border: solid 1px #ccc;                                                                                                      \n");
	    html.append("    }                                                                                                                             \n");
	    html.append("                                                                                                                                  \n");
	    html.append("    .normal_text {                                                                                                                \n");
	    html.append("    text-indent: 2em;                                                                                                            \n");
	    html.append("    line-height: 25px;                                                                                                           \n");
	    html.append("    font-size: 18px;                                                                                                             \n"); 
	    html.append("    padding: 10px;                                                                                                               \n");
	    html.append("    }                                                                                                                             \n");
	    html.append("                                                                                                                                  \n");
	    html.append("    .link_text {                                                                                                                  \n");
	    html.append("    line-height: 25px;                                                                                                           \n");
	    html.append("    font-size: 18px;                                                                                                             \n");
	    html.append("    padding: 3px;                                                                                                                \n");
	    html.append("    }                                                                                                                             \n");
	    html.append("                                                                                                                                  \n");
	    html.append("    .link_text a {                                                                                                                \n");
	    html.append("    font-size: 15px;                                                                                                             \n");
	    html.append("    }                                                                                                                             \n");
	    html.append("                                                                                                                                  \n");
	    html.append("    ol,li {                                                                                                                       \n");
	    html.append("    text-indent: 2em;                                                                                                            \n");
	    html.append("    list-style: decimal inside;                                                                                                  \n");
	    html.append("    font-size: 16px;                                                                                                             \n");
	    html.append("    line-height: 25px;                                                                                                           \n");
	    html.append("    }                                                                                                                             \n");
	    html.append("    </style>                                                                                                                      \n");
	    html.append("    </head>                                                                                                                       \n");
	    html.append("    <body>                                                                                                                        \n");
	    // This branch is taken when the list was empty or every entry failed. For example, a list
	    // whose only array has one element ends up here.
	    if(adPermissionlHtml == null || adPermissionlHtml.trim().equals("")){
	    	// The placeholder reuses the heading and paragraph classes, so it looks like a regular
	    	// entry.
	    	html.append("<h4 class=\"about_soft\" id=\"id1\">没有任何敏感权限</h4><p class=\"normal_text\">暂时没有发现任何权限</p>");
	    }else{
	    	// Entries are appended without separators or line breaks, in the order the list yields
	    	// them.
	    	html.append(adPermissionlHtml);
	    }
	    html.append("    </body>                                                                                                                       \n");
	    html.append("    </html>                                                                                                                       \n");

        // Each call rebuilds the page from scratch.
        return html.toString();
	}
}
