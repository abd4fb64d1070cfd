/*
 * Custom TextView that paints a fixed built-in string in red 20px text before the normal TextView
 * drawing. In onDraw it measures each character, starts a new line at '\n' or when the running
 * width passes the display width, then draws the lines one font height apart from a baseline at
 * y=60. The static m_iTextHeight is shared by all instances: it is set to 2000 in the constructor
 * and recomputed on every draw.
 */
package com.drameria.zhuoweiaqws.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Vector;

public class AutoTextView extends TextView {
	private final java.lang.String namespace="http://www.nearmobile.net"; 
	private int resourceId=0;            
	private String string;
	private Paint mPaint=null ;
	private WindowManager wm =null;
	/**
	 * Static, so each construction or draw of any instance overwrites it; the last one wins.
	 */
	public static int m_iTextHeight;
	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		string="注意：如果想让TextView透明，也就是 将TextView的父视图的背景色作为TextView组件的背景色，如图2 \n所示的第3个TextView组件，" +
				"需要制作带边框的透明png图像（除了边框，图像的其他部分都是透明的），然后再生成9-patch格式的图像。";
		wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		m_iTextHeight = 2000;       //文本默认高度
		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setStrokeWidth(40);
		mPaint.setTextSize(20);
		int m_iTextWidth   = wm.getDefaultDisplay().getWidth();
		//获取字体高度
		FontMetrics fm = mPaint.getFontMetrics();
		int m_iFontHeight =  (int)Math.ceil(fm.descent - fm.top)+4;
	} 
	@Override
	protected void onDraw(Canvas canvas) 
	{ 				
		mPaint.setAntiAlias(true);
		int m_iPrevious = 0;         //起始位置
		int m_iTotal    = 0;         //当前行累计宽度
		int m_iRealLine = 0;         //实际行数
		int m_iTextX    = 2;         //文本横坐标
		int m_iTextY    = 60;         //文本纵坐标
		char ch;
		Vector<String> m_String = new Vector<String>();//字符缓冲区
		
		java.lang.String temp;
		int m_iTextWidth   = wm.getDefaultDisplay().getWidth();; //文本宽度     
		//获取字体高度
		FontMetrics fm = mPaint.getFontMetrics();
		// Line height is the font's top-to-descent span plus 20 px of spacing.
		int m_iFontHeight =  (int)Math.ceil(fm.descent - fm.top)+20;
		for(int i=0;i<string.length();i++)
		{     
			ch=string.charAt(i);
			// 获取单个字符的宽度
			float[] widths = new float[1];
			temp=String.valueOf(ch);      
			mPaint.getTextWidths(temp, widths);
			if(ch=='\n')		
			{
				// \n前面的文本换行
				m_iRealLine++;
				m_String.addElement(string.substring(m_iPrevious,i));
				m_iPrevious = i+1;
				m_iTotal    = 0;
			}
			else
			{
				m_iTotal += (int)Math.ceil(widths[0]);//将每个字符的长度加起来                   
				// With a 480 px display and 20 px characters, the 25th character brings the total
				// to 500, so the first 24 characters become a line.
				if(m_iTotal > m_iTextWidth)			  //如果总长度大于文本宽度则换行
				{
					m_iRealLine++;     //实际行数增加一行
					m_String.addElement(string.substring(m_iPrevious,i));
					m_iPrevious = i;
					// Stepping i back makes the loop revisit the overflowing character, so it
					// starts the next line's width count.
					i = i-1; 
					m_iTotal=0;//加总归零，重新计算
				}
				else if(i==(string.length()-1))
				{
					//已到字符串末尾，剩余文本作为最后一行
					m_iRealLine++;
					m_String.addElement(string.substring(m_iPrevious,string.length()));
				}
			}

		}
		//重新定义文本显示区域的高度
		m_iTextHeight=m_iRealLine*m_iFontHeight + 2;
		System.out.println("m_iTextHeight----->"+m_iTextHeight);
		// Line k is drawn with its baseline at 60 + k times the line height, starting 2 px from
		// the left.
		for(int i=0,k=0;i<m_iRealLine;i++,k++)
		{
			canvas.drawText(m_String.elementAt(i), m_iTextX, k*m_iFontHeight + m_iTextY,mPaint);
		}

		super.onDraw(canvas);
	} 

}
