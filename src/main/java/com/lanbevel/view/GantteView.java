/*
 * Draws a scrollable grid of task cells, with one column per date in the data's date list and one
 * row per task in three fixed groups, each labelled down a left column by three characters.
 * setGantteDataSource stores the data, and calculateAbout turns its list sizes into row and column
 * counts and has-data flags, which every drawing and touch path reads to index the lists. onDraw
 * paints grid lines and cells at the pan offset startX/startY, then paints the date header, the
 * group labels and the top-left corner over them, so the header and labels stay fixed on top.
 * onTouch pans by changing that offset and redrawing. A tap without movement maps to a cell and
 * hands its TaskAttribute to the registered listener.
 */
package com.lanbevel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.lidroid.xutils.util.LogUtils;
import com.lanbevel.entity.Dayinfo;
import com.lanbevel.entity.TaskAttribute;
import com.lanbevel.entity.TaskGantte;
import com.lanbevel.entity.TaskGantteRow;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.DisplayUtil;
import com.lanbevel.utils.StringUtils;

/**
 * Acts as its own touch listener, so panning and taps are handled in onTouch rather than in
 * onTouchEvent.
 */
public class GantteView extends View implements OnTouchListener {
	private Context mContext;
	private Paint mPaint;
	private Bitmap startBitmap;
	/**
	 * Scratch rectangles that each drawSingleContext call overwrites; after a draw they hold the
	 * last cell drawn.
	 */
	private Rect targetRect,topRect;
	private OnItemClassClickListener onItemClassClickListener;
	/**
	 * Together with baseline, reused per cell by drawSingleContext for the current font metrics
	 * and computed text baseline.
	 */
	private FontMetricsInt fontMetrics;
	private int baseline;
	/**
	 * Pixel sizes are converted from dp or sp in field initializers. These run after the
	 * superclass constructor returns, so getContext() is already set, and before init, which sizes
	 * the flag bitmap from them. startX and startY are the pan offsets, which onTouch keeps at 0
	 * or below; focusX and focusY hold the previous touch point.
	 */
	private int startX=0,startY=0,circleRadius= DisplayUtil.dip2px(getContext(), 3),
		circleHRadius=DisplayUtil.dip2px(getContext(), 4),topHeight=DisplayUtil.dip2px(getContext(), 35),
		leftWidth=DisplayUtil.dip2px(getContext(), 35),itemWidth=DisplayUtil.dip2px(getContext(), 60),
		itemHeight=DisplayUtil.dip2px(getContext(), 81),itemTopH=DisplayUtil.dip2px(getContext(), 18),
		itemBottomH=DisplayUtil.dip2px(getContext(), 3),itemIndent=DisplayUtil.dip2px(getContext(), 5),
		leftTextMove=DisplayUtil.dip2px(getContext(), 25),startendIndent=DisplayUtil.dip2px(getContext(), 1),
		itemTextXmove=DisplayUtil.dip2px(getContext(), 4),itemTextYmove=DisplayUtil.dip2px(getContext(), 4),
		tSizeYear=DisplayUtil.sp2px(getContext(), 10),tSizeTtile=DisplayUtil.sp2px(getContext(), 12),
		tSizeCustome=DisplayUtil.sp2px(getContext(), 14),tSizePoint=DisplayUtil.sp2px(getContext(), 18),
		focusX=-1,focusY=-1;	//onTouch全局变量	
	/**
	 * Becomes true once a gesture moves 5 px or more on either axis, and stays true until the next
	 * ACTION_DOWN, so that release is not treated as a tap.
	 */
	private boolean isMove=false;
	/**
	 * Rows per group plus total rows and columns; before any data is set they give an empty grid
	 * of three placeholder rows and one column.
	 */
	private int ghabitsCount=1,klifeCount=1,lskillCount=1,columnCount=1,rowCount=3;
	/**
	 * Each group has a title color for a cell's top strip and for solid cells, a half-transparent
	 * light color for cell bodies, and a dark color for progress blocks.
	 */
	public final int white=Color.argb(255, 255, 255, 255),
			gray=Color.argb(255, 248, 248, 248),
			black=Color.argb(255, 0, 0, 0),
			styleColor=Color.argb(255, 62, 194, 218),
			redColor=Color.argb(255, 255, 0, 0),
			lineColor=Color.argb(255, 150, 150, 150),
			gtitle=Color.argb(255, 30, 124, 185),
			glight=Color.argb(150, 223, 241, 253),
			gdark=Color.argb(255, 94, 184, 243),
			ktitle=Color.argb(255, 67, 143, 0),
			klight=Color.argb(150, 233, 243, 210),
			kdark=Color.argb(255, 143, 195, 31),
			ltitle=Color.argb(255, 0, 158, 106),
			llight=Color.argb(150, 206, 246, 232),
			ldark=Color.argb(255, 5, 212, 144),
			unreach=Color.argb(255, 128, 132, 135);
	/**
	 * goodh, knowl, learns and dates are 0/1 flags set by calculateAbout, and every read of
	 * taskGantte in this class is guarded by one of them, so while all are 0, as before data is
	 * set, drawing and taps never touch taskGantte. xitem and yitem hold the column and row of the
	 * last tap.
	 */
	private int goodh=0,knowl=0,learns=0,dates=0,xitem=0,yitem=0;
	/**
	 * Fill color of type 1 cells.
	 */
	public final int startColor=Color.argb(255, 236, 105, 56);
	private TaskGantte taskGantte;
	
	

	/**
	 * Every constructor ends in init, so the paint, bitmap and touch listener exist however the
	 * view is created.
	 */
	public GantteView(Context context) {
		super(context);
		init(context);
	}
	
	public GantteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public GantteView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public GantteView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	/**
	 * 初始化
	 * @param context
	 */
	public void init(Context context){
		mContext=context;
		mPaint=new Paint();
		mPaint.setAntiAlias(true);
		// The flag is scaled once to a cell's inset box, the area inside the top strip, the bottom
		// margin and itemIndent on each side, so type 1 cells draw it at a fixed offset without
		// scaling per frame.
		startBitmap=BitmapFactory.decodeResource(getContext().getResources(), R.drawable.tb_flag_icon);
		startBitmap=Bitmap.createScaledBitmap(startBitmap, itemWidth-itemIndent*2, itemHeight-itemTopH-itemBottomH-itemIndent*2, false);
		
		// Registering itself means onTouch receives every gesture on this view.
		this.setOnTouchListener(this);
	}
	
	
	
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);	
		// Order matters because later calls paint over earlier ones: cells scroll on both axes,
		// the date header then covers rows scrolled up under it, the label column covers cells
		// scrolled left, and the corner rect covers both where they meet.
		printLines(canvas);   //线
		printContent(canvas); //内容
		printTopDate(canvas); //上时间
		printLeftType(canvas);//左假数据
		printLeftTopRect(canvas);  //左上空白
	
	}
	
	
	
	
	
	/**
	 * 绘制上时间
	 * @param canvas
	 */
	public void printTopDate(Canvas canvas){
		mPaint.setColor(gray);
		mPaint.setStyle(Style.FILL);
		// The header strip moves with startX only; its vertical position ignores startY, so dates
		// stay at the top while rows scroll.
		canvas.drawRect(startX+leftWidth, 0, startX+leftWidth+itemWidth*columnCount, topHeight, mPaint);
		mPaint.setColor(black);
		mPaint.setTextSize(tSizeCustome);
		mPaint.setTextAlign(Align.LEFT);
		Rect dateBounds=new Rect();
		// Centering uses the measured size of the sample "01.01", not of each drawn date.
		mPaint.getTextBounds("01.01",0,5,dateBounds);
		int txtHeight=dateBounds.bottom-dateBounds.top;
		int txtWidth=dateBounds.right-dateBounds.left;
		for (int i = 0; i < columnCount; i++) {  
			mPaint.setColor(styleColor);
			// For column centers, itemWidth/2 is integer-divided first and then multiplied by
			// 2i+1. With itemWidth 120 px, column 2 is centered 60*5 = 300 px right of
			// startX+leftWidth.
			canvas.drawCircle(startX+leftWidth+itemWidth/2*(i*2+1), topHeight-circleHRadius, circleRadius, mPaint);
			mPaint.setColor(black);
			// dates stays 0 until data with a date list is set, so until then only the dots are
			// drawn.
			if(this.dates>0){
				mPaint.setTextSize(tSizeCustome);
				// Each ldate entry i matches column i, because columnCount is set to the list size.
				canvas.drawText(taskGantte.getLdate().get(i).getMonthDay(),startX+leftWidth+itemWidth/2*(i*2+1)-txtWidth/2,topHeight-circleHRadius-txtHeight+10, mPaint);
				//绘制年
				if(taskGantte.getLdate().get(i).isShowYear()){
					mPaint.setTextSize(tSizeYear);
					mPaint.setColor(styleColor);
					Rect year=new Rect();
					mPaint.getTextBounds("2014",0,4,year);
					int yearHeight=year.bottom-year.top;
					int yearWidth=year.right-year.left;
					// The year sits above the date text and is centered by the width of a sample
					// year string.
					canvas.drawText(taskGantte.getLdate().get(i).getYear(),startX+leftWidth+itemWidth/2*(i*2+1)-yearWidth/2,topHeight-circleHRadius-txtHeight-yearHeight, mPaint);
				}
				//绘制当前时间
				if(taskGantte.getLdate().get(i).isCurrentDay()){
					mPaint.setColor(redColor);
					canvas.drawCircle(startX+leftWidth+itemWidth/2*(i*2+1), topHeight-circleHRadius, circleRadius, mPaint);
					//绘制当前时间下标记线
					canvas.drawLine(startX+leftWidth+itemWidth/2*(i*2+1), topHeight, startX+leftWidth+itemWidth/2*(i*2+1), topHeight+(ghabitsCount+klifeCount+lskillCount)*itemHeight, mPaint);
				}
			}
		}
	}
	
	
	
	
	
	
	
	
	/**
	 * 绘制左类型
	 * @param canvas
	 */
	public void printLeftType(Canvas canvas){	
//――――――――――――――――――――――――――――――――好习惯、懂生活、学本事假数据取名处
		mPaint.setColor(gray);
		mPaint.setStyle(Style.FILL);
		// The label background spans all rows and moves with startY; the corner rect drawn later
		// covers any part that scrolls above topHeight.
		canvas.drawRect(0, startY+topHeight, leftWidth, topHeight+startY+(ghabitsCount+klifeCount+lskillCount)*itemHeight, mPaint);
		mPaint.setColor(black);
		mPaint.setTextSize(tSizePoint);//18
		mPaint.setTextAlign(Align.LEFT);
		Rect type=new Rect();
		// One glyph's size sets the layout: a label's three characters sit txtHeight apart
		// vertically and are centered horizontally in the column.
		mPaint.getTextBounds("好",0,1,type);
		int txtHeight=type.bottom-type.top;
		int txtWidth=type.right-type.left;
		// Empty groups are forced back to one row so the label layout and scroll bounds stay
		// consistent with rowCount.
		if(goodh==0) ghabitsCount=1;
		if(knowl==0) klifeCount=1;
		if(learns==0) lskillCount=1;
		// Each label acts as a sticky header. It stays pinned at topHeight+leftTextMove while its
		// group is partly scrolled off. Once the group's bottom comes within two glyph heights
		// plus leftTextMove of the top, the label rides on the group's bottom edge and leaves with
		// it. Example with itemHeight 81 px, leftTextMove 25 px, one row and a 16 px glyph: the
		// pin holds until -startY exceeds 81-32-25 = 24.
		if( -startY>  ghabitsCount*itemHeight-txtHeight*2-leftTextMove){   //滑到最大  固定
			canvas.drawText("好", (leftWidth-txtWidth)/2,startY+topHeight+ghabitsCount*itemHeight-txtHeight*2, mPaint);
			canvas.drawText("习", (leftWidth-txtWidth)/2,startY+topHeight+ghabitsCount*itemHeight-txtHeight, mPaint);
			canvas.drawText("惯", (leftWidth-txtWidth)/2,startY+topHeight+ghabitsCount*itemHeight, mPaint);
		}else{   //固动没滑   固定
			canvas.drawText("好", (leftWidth-txtWidth)/2,topHeight+leftTextMove, mPaint);
			canvas.drawText("习", (leftWidth-txtWidth)/2,topHeight+txtHeight+leftTextMove, mPaint);
			canvas.drawText("惯", (leftWidth-txtWidth)/2,topHeight+txtHeight*2+leftTextMove, mPaint);
		}
		// The second label scrolls with its group while that group's top is still below the
		// header, then pins, and finally rides on the group's bottom, using the first label's
		// thresholds shifted by the first group's height.
		if(-startY< ghabitsCount*itemHeight){  //固动没滑  动固定
			canvas.drawText("懂", (leftWidth-txtWidth)/2,startY+topHeight+leftTextMove+itemHeight*ghabitsCount, mPaint);
			canvas.drawText("生", (leftWidth-txtWidth)/2,startY+topHeight+txtHeight+leftTextMove+itemHeight*ghabitsCount, mPaint);
			canvas.drawText("活", (leftWidth-txtWidth)/2,startY+topHeight+txtHeight*2+leftTextMove+itemHeight*ghabitsCount, mPaint);
		}else if(-startY> (ghabitsCount+klifeCount)*itemHeight-txtHeight*2-leftTextMove){  //动固定滑到最大 动
			canvas.drawText("懂", (leftWidth-txtWidth)/2,startY+topHeight+(ghabitsCount+klifeCount)*itemHeight-txtHeight*2, mPaint);
			canvas.drawText("生", (leftWidth-txtWidth)/2,startY+topHeight+(ghabitsCount+klifeCount)*itemHeight-txtHeight, mPaint);
			canvas.drawText("活", (leftWidth-txtWidth)/2,startY+topHeight+(ghabitsCount+klifeCount)*itemHeight, mPaint);
		}else{     //中间状态  固定
			canvas.drawText("懂", (leftWidth-txtWidth)/2,topHeight+leftTextMove, mPaint);
			canvas.drawText("生", (leftWidth-txtWidth)/2,topHeight+txtHeight+leftTextMove, mPaint);
			canvas.drawText("活", (leftWidth-txtWidth)/2,topHeight+txtHeight*2+leftTextMove, mPaint);
		}
		// The last group has no group below it, so its label scrolls only until its top reaches
		// the header and then stays pinned.
		if(-startY<itemHeight*(ghabitsCount+klifeCount)){  //动固定没滑 固定
			canvas.drawText("学", (leftWidth-txtWidth)/2,startY+topHeight+leftTextMove+itemHeight*(ghabitsCount+klifeCount), mPaint);
			canvas.drawText("本", (leftWidth-txtWidth)/2,startY+topHeight+txtHeight+leftTextMove+itemHeight*(ghabitsCount+klifeCount), mPaint);
			canvas.drawText("事", (leftWidth-txtWidth)/2,startY+topHeight+txtHeight*2+leftTextMove+itemHeight*(ghabitsCount+klifeCount), mPaint);
		}else{
			canvas.drawText("学", (leftWidth-txtWidth)/2,topHeight+leftTextMove, mPaint);
			canvas.drawText("本", (leftWidth-txtWidth)/2,topHeight+txtHeight+leftTextMove, mPaint);
			canvas.drawText("事", (leftWidth-txtWidth)/2,topHeight+txtHeight*2+leftTextMove, mPaint);
		}
//――――――――――――――――――――――――――――――――好习惯、懂生活、学本事假数据取名处

	
	}
	
	
	
	
	/**
	 * 绘制左上空白
	 * @param canvas
	 */
	public void printLeftTopRect(Canvas canvas){
		mPaint.setColor(gray);
		mPaint.setStyle(Style.FILL);
		// Drawn last so the corner stays blank over the scrolled header strip and the label
		// column.
		canvas.drawRect(0, 0, leftWidth, topHeight, mPaint);
	}
	
	
	
	
	/**
	 * 画线（rowTask列数  colTask行数）
	 * @param canvas
	 */
	public void printLines(Canvas canvas){
		mPaint.setColor(lineColor);
		mPaint.setStyle(Style.FILL);
		//画竖线
		for (int i = 0; i < columnCount; i++) {
			// Vertical lines sit at each column's left edge only (i from 0 to columnCount-1) and
			// run from the first row's top down by rowCount rows.
			canvas.drawLine(startX+leftWidth+itemWidth*i, startY+topHeight, startX+leftWidth+itemWidth*i, startY+topHeight+itemHeight*rowCount, mPaint);
		}
		//画横线
		for (int i = 0; i < rowCount; i++) {	
			// Each horizontal line marks a row's top and spans all columns.
			canvas.drawLine(startX+leftWidth, startY+topHeight+itemHeight*i, startX+leftWidth+itemWidth*columnCount, startY+topHeight+itemHeight*i, mPaint);
		}

	}
	
	
	
	/**
	 * 绘制内容
	 * @param canvas
	 */
	public void printContent(Canvas canvas){
		//绘制背景色
//――――――――――――――――――――――――――――――――好习惯、懂生活、学本事假数据取
		if(goodh>0){
			// Each row's getDays() must hold at least columnCount entries.
			for (int i=0;i<ghabitsCount;i++) {  //每行
				for (int j=0;j<columnCount;j++) { //每列
					// A cell's origin comes from its column j and its overall row index i, both
					// shifted by the pan offset.
					drawSingleContext(canvas, taskGantte.getHaoXiGuan().get(i).getDays().get(j), startX+leftWidth+itemWidth*j, startY+topHeight+itemHeight*i,gtitle,glight,gdark);
				}
			}
		}
		if(knowl>0){
			// Second-group rows follow the first group's rows, and the list index is
			// i-ghabitsCount, so row ghabitsCount reads entry 0.
			for (int i=ghabitsCount;i<ghabitsCount+klifeCount;i++) {  //每行
				for (int j=0;j<columnCount;j++) { //每列
					drawSingleContext(canvas, taskGantte.getDongShengHuo().get(i-ghabitsCount).getDays().get(j), startX+leftWidth+itemWidth*j,  startY+topHeight+itemHeight*i,ktitle,klight,kdark);
				}
			}
		}
		if(learns>0){
			// The third group fills the rows left before rowCount; with 2 and 3 rows in the first
			// two groups, row 5 reads entry 0.
			for (int i=ghabitsCount+klifeCount;i<rowCount;i++) {  //每行
				for (int j=0;j<columnCount;j++) { //每列
					drawSingleContext(canvas, taskGantte.getXueBenShi().get(i-ghabitsCount-klifeCount).getDays().get(j), startX+leftWidth+itemWidth*j,  startY+topHeight+itemHeight*i,ltitle,llight,ldark);
				}
			}
		}
		//绘制title
		if(goodh>0){
			// Titles are drawn in a second pass after every background, so a title wider than its
			// cell is not painted over by the next cell's background.
			for (int i=0;i<ghabitsCount;i++) {  //每行
				for (int j=0;j<columnCount;j++) { //每列
					drawSingleTtileContext(canvas, taskGantte.getHaoXiGuan().get(i).getDays().get(j), startX+leftWidth+itemWidth*j, startY+topHeight+itemHeight*i,gtitle,glight,gdark);
				}
			}
		}
		if(knowl>0){
			for (int i=ghabitsCount;i<ghabitsCount+klifeCount;i++) {  //每行
				for (int j=0;j<columnCount;j++) { //每列
					drawSingleTtileContext(canvas, taskGantte.getDongShengHuo().get(i-ghabitsCount).getDays().get(j), startX+leftWidth+itemWidth*j,  startY+topHeight+itemHeight*i,ktitle,klight,kdark);
				}
			}
		}
		if(learns>0){
			for (int i=ghabitsCount+klifeCount;i<rowCount;i++) {  //每行
				for (int j=0;j<columnCount;j++) { //每列
					drawSingleTtileContext(canvas, taskGantte.getXueBenShi().get(i-ghabitsCount-klifeCount).getDays().get(j), startX+leftWidth+itemWidth*j,  startY+topHeight+itemHeight*i,ltitle,llight,ldark);
				}
			}
		}
//――――――――――――――――――――――――――――――――好习惯、懂生活、学本事假数据取
	}
	
	
	/**
	 * Paints one cell's background by attribute type: 0 nothing, 1 a startColor block with the
	 * flag icon, 2 a solid block in the title color, 3 a title strip over a light body with a dark
	 * inset block, 4 the same strip and body with a grey outlined inset, 5 only the strip and
	 * body. Types 1 to 3 also print the score. Each case sets style and color itself because the
	 * paint is shared and earlier calls leave it changed.
	 */
	public void drawSingleContext(Canvas canvas,TaskAttribute attribute,int x,int y,int titleColor,int lightColor,int darkColor){
			switch (attribute.getType()) {
			case 0:   //非任务 透明色
				break;
			case 1:{   //终点项			
				mPaint.setStyle(Style.FILL);
				mPaint.setColor(startColor);
				// Type 1 cells leave a startendIndent gap on their left edge, and type 2 cells
				// leave it on their right edge.
				topRect=new Rect(x+startendIndent,y,x+itemWidth,y+itemTopH);
				canvas.drawRect(topRect, mPaint);		
				mPaint.setColor(startColor);				
				targetRect=new Rect(x+startendIndent, y+itemTopH,x+itemWidth,y+itemHeight-itemBottomH);
				canvas.drawRect(targetRect,mPaint);
				//画图标
				canvas.drawBitmap(startBitmap, x+itemIndent, y+itemTopH+itemIndent, mPaint);
				//写字
				mPaint.setTextSize(tSizePoint);//18
				mPaint.setColor(startColor);
				fontMetrics=mPaint.getFontMetricsInt();
				// Centers text vertically in targetRect; fontMetrics.top is negative, so
				// subtracting it moves from the glyph box top to the baseline. Example: top 100,
				// bottom 160, metrics top -20 and bottom 5 give 100 + (60-25)/2 + 20 = 137.
				baseline=targetRect.top+(targetRect.bottom-targetRect.top-fontMetrics.bottom+fontMetrics.top)/2-fontMetrics.top;
				mPaint.setTextAlign(Align.CENTER);
				// A score above 0 prints as the number followed by 分, in red when below 60; a
				// score of 0 or less prints a question mark. Cases 2 and 3 follow the same rule.
				if(attribute.getTotalScore()>0){
					if(attribute.getTotalScore()>= 60)
						canvas.drawText(""+attribute.getTotalScore()+"分", targetRect.centerX(), baseline, mPaint);
					else{
						mPaint.setColor(redColor);
						canvas.drawText(""+attribute.getTotalScore()+"分", targetRect.centerX(), baseline, mPaint);
					}
				} else{
					canvas.drawText("？",targetRect.centerX(),baseline, mPaint);
				}
				break;
			}
			case 2:{ //main
				mPaint.setStyle(Style.FILL);
				mPaint.setColor(titleColor);//backcolor
				topRect=new Rect(x,y,x+itemWidth-startendIndent,y+itemTopH);
				canvas.drawRect(topRect, mPaint);
				mPaint.setColor(titleColor);//backcolor
				targetRect=new Rect(x,y+itemTopH,x+itemWidth-startendIndent,y+itemHeight-itemBottomH);
				canvas.drawRect(targetRect,mPaint);
				//写字
				mPaint.setTextSize(tSizePoint);//18
				mPaint.setColor(white);
				fontMetrics=mPaint.getFontMetricsInt();
				baseline=targetRect.top+(targetRect.bottom-targetRect.top-fontMetrics.bottom+fontMetrics.top)/2-fontMetrics.top;
				mPaint.setTextAlign(Align.CENTER);
				if(attribute.getTotalScore()>0){
					if(attribute.getTotalScore()>=60)
						canvas.drawText(""+attribute.getTotalScore()+"分", targetRect.centerX(), baseline, mPaint);
					else{
						mPaint.setColor(redColor);
						canvas.drawText(""+attribute.getTotalScore()+"分", targetRect.centerX(), baseline, mPaint);
					}
				}
				else{
					canvas.drawText("？",targetRect.centerX(),baseline, mPaint);
				}
				break;
			}	
			case 3:{//progress
				mPaint.setStyle(Style.FILL);
				mPaint.setColor(titleColor);//backcolor
				topRect=new Rect(x,y,x+itemWidth,y+itemTopH);
				canvas.drawRect(topRect, mPaint);
				mPaint.setColor(lightColor);//content		
				canvas.drawRect(x,y+itemTopH, x+itemWidth,y+itemHeight-itemBottomH,mPaint);
				mPaint.setColor(darkColor);  //progress		
				// This inset box matches the size of the flag bitmap scaled in init.
				targetRect=new Rect(x+itemIndent,y+itemTopH+itemIndent,x+itemWidth-itemIndent,y+itemHeight-itemBottomH-itemIndent);
				canvas.drawRect(targetRect,mPaint);
				//写字
				mPaint.setTextSize(tSizePoint);//18 计算字体中点
				mPaint.setColor(white);
				fontMetrics=mPaint.getFontMetricsInt();
				baseline=targetRect.top+(targetRect.bottom-targetRect.top-fontMetrics.bottom+fontMetrics.top)/2-fontMetrics.top;
				mPaint.setTextAlign(Align.CENTER);
				if(attribute.getTotalScore()>0){
					if(attribute.getTotalScore()>=60)
						canvas.drawText(""+attribute.getTotalScore()+"分", targetRect.centerX(), baseline, mPaint);
					else{
						mPaint.setColor(redColor);
						canvas.drawText(""+attribute.getTotalScore()+"分", targetRect.centerX(), baseline, mPaint);
					}
				}else{
					canvas.drawText("？",targetRect.centerX(),baseline,mPaint);
				}				
				break;
			}
			case 4:{//unreach
				mPaint.setStyle(Style.FILL);
				mPaint.setColor(titleColor);//backcolor
				topRect=new Rect(x,y,x+itemWidth,y+itemTopH);
				canvas.drawRect(topRect, mPaint);
				mPaint.setColor(lightColor);//content
				canvas.drawRect(x,y+itemTopH, x+itemWidth,y+itemHeight-itemBottomH,mPaint);
				mPaint.setColor(unreach);  //progress
				// STROKE stays set on the shared paint after this case; each other case and
				// drawing method sets its own style first.
				mPaint.setStyle(Style.STROKE);
				targetRect=new Rect(x+itemIndent,y+itemTopH+itemIndent,x+itemWidth-itemIndent,y+itemHeight-itemBottomH-itemIndent);
				canvas.drawRect(targetRect, mPaint);
				break;
			}
			case 5:{//week
				mPaint.setStyle(Style.FILL);
				mPaint.setColor(titleColor);//backcolor
				topRect=new Rect(x,y,x+itemWidth,y+itemTopH);
				canvas.drawRect(topRect, mPaint);
				mPaint.setColor(lightColor);//content
				canvas.drawRect(x,y+itemTopH, x+itemWidth,y+itemHeight-itemBottomH,mPaint);
				break;
			}
			default:
				break;
			}
	}
	
	
	
	
	/**
	 * Writes a task title left-aligned in a cell's top strip, with its baseline itemTextYmove
	 * above the strip's bottom; type 0 cells and empty titles are skipped.
	 */
	public void drawSingleTtileContext(Canvas canvas,TaskAttribute attribute,int x,int y,int titleColor,int lightColor,int darkColor){
		//写字
		mPaint.setTextSize(tSizeTtile);//12
		mPaint.setColor(white);//白
		mPaint.setTextAlign(Align.LEFT); //绘制起点在字的左边
		mPaint.setStyle(Style.FILL);
		if(attribute.getType()==0){//透明项   不绘制任务名
			
		}
		else{//任务项  绘制任务名
			if(StringUtils.isNotEmpty(attribute.getTitle())){
				canvas.drawText(attribute.getTitle(), x+itemTextXmove,y+itemTopH-itemTextYmove, mPaint);
			}
		}
	}

	
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for ACTION_DOWN keeps this listener receiving the rest of the gesture.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			focusX=(int) event.getX();
			focusY=(int) event.getY();
			isMove=false;									
		} else if(event.getAction()==MotionEvent.ACTION_MOVE){
			int dx=(int) (event.getX()-focusX); //x(右 +) dy(下 +)
			int dy=(int) (event.getY()-focusY);
			// Movement under 5 px on both axes, before a pan has started, is reported unhandled
			// and leaves isMove false, so a slightly shaky tap still counts as a tap on release.
			if(!isMove&&(Math.abs(dx)<5 && Math.abs(dy)<5)){ //没滑动
				isMove=false;
				return false;
			}else{ //滑动
				// Example of the X clamp: a 720 px view with leftWidth 70 and 10 columns of 120 px
				// gets a lower bound of 720-1200-70 = -550, where the last column's right edge
				// meets the view's right edge.
				isMove=true;
				//边界判断
				//此时的startX startY为初始坐标
				//X
				// The step is clamped: the content never shifts right of its start (0), and its
				// right edge never comes left of the view width. Content narrower than the view
				// stays at 0.
				startX=Math.min(0, Math.max(startX+dx, getWidth()-itemWidth*columnCount-leftWidth));//dx(从右往左 -) dy(从下往上 -)
				//Y
				// This is the same rule vertically. The bottom of all rows stays at or below
				// getHeight().
				startY=Math.min(0, Math.max(startY+dy, getHeight()-itemHeight*(ghabitsCount+klifeCount+lskillCount)-topHeight));//获取视图底部坐标为实际的getHeight()
				// The focus moves to the current point so the next move pans by the change since
				// this event, not since ACTION_DOWN.
				focusX=(int) event.getX();
				focusY=(int) event.getY();
				invalidate();
			}
		} else if(event.getAction()==MotionEvent.ACTION_UP){
			// A release with no pan is a tap. Example: x = 250 with leftWidth 70, startX -100 and
			// itemWidth 120 gives column (250-70+100)/120 = 2.
			if (!isMove){
				//计算点击的行  列
				xitem=((int)event.getX()-leftWidth-startX)/itemWidth;
				// A tap under the label column or the header can still yield a valid-looking
				// index, because scrolled cells lie beneath them and division truncates toward
				// zero; the coordinate checks below rule those taps out.
				yitem=((int)event.getY()-topHeight-startY)/itemHeight;
				//X
				// A tap on the fixed date header or the left label column hits no cell.
				if(event.getX()>=leftWidth&&event.getY()>=topHeight&&xitem<columnCount&&yitem<rowCount){ //在有效区域内
					LogUtils.e("选中x项:"+xitem+"  "+"选中y项:"+yitem);
					//---------------------
					if(goodh>0){  //好习惯
						if(knowl>0){//懂生活
							if(learns>0){//都有
								if(yitem<ghabitsCount){
									if(onItemClassClickListener!=null)
										onItemClassClickListener.onClick(taskGantte.getHaoXiGuan().get(yitem).getDays().get(xitem));
								}else if (yitem>=ghabitsCount&&yitem<ghabitsCount+klifeCount) {
									if(onItemClassClickListener!=null)
										onItemClassClickListener.onClick(taskGantte.getDongShengHuo().get(yitem-ghabitsCount).getDays().get(xitem));
								}else{
									if(onItemClassClickListener!=null){
										onItemClassClickListener.onClick(taskGantte.getXueBenShi().get(yitem-ghabitsCount-klifeCount).getDays().get(xitem));
									}
								}
							}else{
								if(yitem<ghabitsCount){
									if(onItemClassClickListener!=null)
										onItemClassClickListener.onClick(taskGantte.getHaoXiGuan().get(yitem).getDays().get(xitem));
								}else if(yitem>=ghabitsCount&&yitem<ghabitsCount+klifeCount){
									if(onItemClassClickListener!=null)
										onItemClassClickListener.onClick(taskGantte.getDongShengHuo().get(yitem-ghabitsCount).getDays().get(xitem));
								}
							}
						}else{//不懂生活
							if(learns>0){
								klifeCount=1;
								if(yitem<ghabitsCount){
									if(onItemClassClickListener!=null)
										onItemClassClickListener.onClick(taskGantte.getHaoXiGuan().get(yitem).getDays().get(xitem));
								}else if(yitem>=ghabitsCount&&yitem<ghabitsCount+klifeCount){
									
								}else{
									if(onItemClassClickListener!=null)
										onItemClassClickListener.onClick(taskGantte.getXueBenShi().get(yitem-ghabitsCount-klifeCount).getDays().get(xitem));
								}
							}else{
								if(yitem<ghabitsCount){
									if(onItemClassClickListener!=null)
										onItemClassClickListener.onClick(taskGantte.getHaoXiGuan().get(yitem).getDays().get(xitem));
								}
							}
						}
					}else{//没写好习惯
						ghabitsCount=1;  //固定1行空
						if(knowl>0){
							if(learns>0){
								if(yitem>=ghabitsCount){
									if(yitem>=ghabitsCount&&yitem<ghabitsCount+klifeCount){
										if(onItemClassClickListener!=null)
												onItemClassClickListener.onClick(taskGantte.getDongShengHuo().get(yitem-ghabitsCount).getDays().get(xitem));
									}else{
										if(onItemClassClickListener!=null)
											onItemClassClickListener.onClick(taskGantte.getXueBenShi().get(yitem-ghabitsCount-klifeCount).getDays().get(xitem));
									}
								}
							}else{//只有懂生活
								ghabitsCount=1;
								if(yitem>=ghabitsCount){
									if(yitem>=ghabitsCount&&yitem<ghabitsCount+klifeCount){
										if(onItemClassClickListener!=null)
											onItemClassClickListener.onClick(taskGantte.getDongShengHuo().get(yitem-ghabitsCount).getDays().get(xitem));
									}
								}
							}
						}else{//什么都没写
							klifeCount=1;
							if(learns>0){
								if(yitem>=ghabitsCount){
									if(yitem>=ghabitsCount&&yitem<ghabitsCount+klifeCount){
										
									}else{
										if(onItemClassClickListener!=null)
											onItemClassClickListener.onClick(taskGantte.getXueBenShi().get(yitem-ghabitsCount-klifeCount).getDays().get(xitem));
									}	
								}
							}
						}
					}
					//---------------------
				} 
				
			}
		}
		// Every other path returns true, so this view consumes the event and onTouchEvent is not
		// called for it.
		return true;
	}
	
	
	/**
	 * Receives the TaskAttribute of a tapped cell; with no listener set, taps are only logged.
	 */
	public interface OnItemClassClickListener{
		public void onClick(TaskAttribute item);
	}
	
	
	/**
	 *设置数据源
	 * @param taskGantte
	 */
	public void setGantteDataSource(TaskGantte taskGantte){
		// calculateAbout must run after each data change, since drawing and taps rely on the
		// counts it sets rather than on the lists' current sizes.
		this.taskGantte=taskGantte;
		calculateAbout();
	}

	/**
	 * 计算
	 */
	public void calculateAbout(){
		// A null taskGantte leaves all counts and flags unchanged and only redraws. An empty or
		// null group gets back its flag 0 and its one placeholder row.
		if(taskGantte!=null){
			if(taskGantte.getHaoXiGuan()!=null&&taskGantte.getHaoXiGuan().size()>0){
				ghabitsCount=taskGantte.getHaoXiGuan().size();
				goodh=1;
			}else{
				ghabitsCount=1;
				goodh=0;
			}
			if(taskGantte.getDongShengHuo()!=null&&taskGantte.getDongShengHuo().size()>0){
				klifeCount=taskGantte.getDongShengHuo().size();
				knowl=1;
			}else{
				klifeCount=1;
				knowl=0;
			}
			if(taskGantte.getXueBenShi()!=null&&taskGantte.getXueBenShi().size()>0){
				lskillCount=taskGantte.getXueBenShi().size();
				learns=1;
			}else{
				lskillCount=1;
				learns=0;
			}
			// rowCount becomes the sum of the three group counts, with empty groups at their
			// default of 1. If no group has data, it keeps its default of 3, one placeholder row
			// per group.
			if(goodh>0||knowl>0||learns>0){
				rowCount=0;
				rowCount=ghabitsCount+klifeCount+lskillCount;
			}
			// An empty but non-null date list sets columnCount to 0, so no columns, dates or cells are
			// drawn. A null one gives the defaults of a new view: one column and no dates.
			if(taskGantte.getLdate()!=null){
				columnCount=taskGantte.getLdate().size();
				dates=1;
			}else{
				columnCount=1;
				dates=0;
			}
		}
		invalidate();
	}
	
	
	public OnItemClassClickListener getOnItemClassClickListener() {
		return onItemClassClickListener;
	}



	public void setOnItemClassClickListener(
			OnItemClassClickListener onItemClassClickListener) {
		this.onItemClassClickListener = onItemClassClickListener;
	}
}
