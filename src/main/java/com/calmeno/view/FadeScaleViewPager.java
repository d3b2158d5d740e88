/*
 * Shows an odd number of images as a horizontal carousel: the middle image is the largest, each
 * image further out is scaleFactor times the width of its inner neighbour, neighbours overlap, and
 * a copy at each end sits partly off-screen. setImagePaths or setImageResources builds one
 * SimpleDraweeView per image plus the two copies. onMeasure sizes them, and onLayout places them
 * only while layoutPending is set. Left and right D-pad keys run scrollPrevious or scrollNext,
 * which animate every view into its neighbour's place, then rotate the backing array by one and
 * rebuild all views at rest. currentIndex tracks which image is in the middle and is reported to
 * an IndexChangeListener.
 */
package com.calmeno.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmeno.R;

/**
 * The pager registers itself as its own focus listener once images are set, so the middle view's
 * border follows focus.
 */
public class FadeScaleViewPager extends FrameLayout implements View.OnFocusChangeListener{
    public String tag="FadeScaleViewPager";
    /**
     * Slots 0..n+1 hold the two end copies and the n images, indexed by on-screen position from
     * left to right, which differs from child order.
     */
    private SimpleDraweeView[] imageViews;
    /**
     * Number of images after trimming, not counting the two copies; currentIndex wraps within it.
     */
    private int imageCount;/*图片转盘中总的图片数量*/
    /**
     * Set by the setters, by rotations and by markLayoutDirty; onLayout places children only while
     * it is true and then clears it, so between rebuilds children keep their last positions.
     */
    private boolean layoutPending =true;/*重新布局标志*/
    /**
     * Length in milliseconds of every AnimatorSet a scroll starts.
     */
    private long duration=100;/*动画时间*/
    /**
     * Copied from getChildCount in onMeasure, so it equals imageViews.length only after a build
     * has been measured; before the first measure it is 0 and scrolls only change the index.
     */
    private int childCount;
    private View nextDownView;/*imageview获取焦点后，按下键获取的焦点*/
    private int heightMode;
    private int widthMode;
    /**
     * Height over width for every view: height = width * scaleHeightRatio.
     */
    private float scaleHeightRatio=0.4097222f;/*imageview的宽度和高度的比例*/
    /**
     * Fraction of each view's width that its inner neighbour overlaps: each step outwards advances
     * by (1 - spacingRatio) of the width, 0.4 * w with the default.
     */
    private float spacingRatio =0.6f;/*图片之间的间距占小图片宽度的比例*/
    /**
     * Width of each view relative to its inner neighbour; 1 / scaleFactor = 1.25 is the growth per
     * step towards the middle.
     */
    private float scaleFactor=0.8f;/*图片最小时占最大图片的比率==0.8*/
    private int measuredWidth;
    private int measuredHeight;
    private float offsetX;/*navigation在父容器中的x坐标*/
    private float offsetY;/*navigation在父容器中的y坐标*/
    /**
     * Width of slots 1 and childCount-2; the end copies get baseWidth * scaleFactor, and slot i up
     * to the middle gets baseWidth * 1.25^(i-1).
     */
    private float baseWidth;/*小图片的基准宽度*/
    /**
     * Border colour drawn around the middle view while the pager has focus.
     */
    public int borderColor=0XFFFC341C;/*边框颜色*/
    /**
     * Last value seen by onFocusChange; views created while it is true get rounding and a border,
     * so views rebuilt after a rotation keep the focus look.
     */
    private boolean hasFocus =false;
    private String[] imagePaths;/*图片路径*/
    /**
     * Index, in the order first passed in, of the image now in the middle; starts at imageCount /
     * 2.
     */
    private int currentIndex=0;
    private int[] imageResources;/*图片资源集合*/
    private IndexChangeListener indexChangeListener;
    /**
     * Notified with the new currentIndex at the start of each scroll, before any animation runs.
     */
    public interface IndexChangeListener{
        void onIndexChanged(int targetIndex);
    }

    public void setOnTopClickListener(IndexChangeListener indexChangeListener){
        this.indexChangeListener=indexChangeListener;
    }

    /**
     * View that takes focus on D-pad down; when null, down goes to the default key handling.
     */
    public void setNextFocusDownView(View view){
        nextDownView =view;
    }

    public int getTopIndex(){
        return currentIndex;
    }

    /**
     * Forces the next onMeasure and onLayout to size and place all children again.
     */
    public void markLayoutDirty(){
        layoutPending =true;
    }

    public void setDuration(long duration){
        this.duration=duration;
    }

    /**
     * Rejects zero or negative ratios; it does not set layoutPending, so the new ratio reaches the
     * views only on the next rebuild or markLayoutDirty.
     */
    public void setScaleWH(float whRatio)throws Exception{
        if(whRatio<=0){
            throw new Exception("图片宽高比过小，小于或等于零，正常值应该大于零");
        }
        this.scaleHeightRatio=whRatio;
    }

    public FadeScaleViewPager(Context context) {
        super(context, null);
    }

    public FadeScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public FadeScaleViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        heightMode= MeasureSpec.getMode(heightMeasureSpec);
        widthMode=MeasureSpec.getMode(widthMeasureSpec);
        measuredWidth =getMeasuredWidth();
        measuredHeight=getMeasuredHeight();
        childCount = getChildCount();
        float width=measuredWidth;
        offsetX=(measuredWidth -width)/2;
        offsetY=0.1f*measuredHeight;
        // baseWidth depends on getChildCount, so it is right only after the views have been added.
        baseWidth=computeBaseWidth((int)width);

        // Children are sized only with at least three images and a pending layout; with fewer
        // images they are not sized here.
        if(childCount>0&&((imagePaths!=null&&imagePaths.length>2)||(imageResources!=null&&imageResources.length>2))&&layoutPending){
            measureImageViews(widthMeasureSpec,heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout is not called, so children are placed only here, once per pending layout,
        // and keep those positions through later layout passes.
        if(childCount>0&&((imagePaths!=null&&imagePaths.length>2)||(imageResources!=null&&imageResources.length>2))&&layoutPending){
            layoutChildren();
            layoutPending =false;
        }
    }

    /*最像屏幕左和右的两个view先布局*/
    private void layoutChildren(){
        // flow is the left edge of the next view on the left half; the right half mirrors it from
        // measuredWidth.
        double flow=0.0;
        float scaleFollow=1.0f/scaleFactor;
        if(childCount>0){
            // Places pairs from slot 1 inwards; with 7 children i = 1, 2 and j = 5, 4, widths
            // baseWidth and 1.25 * baseWidth, flow advancing by 0.4 of each width.
            for (int i = 1,j=getChildCount()-2; i <getChildCount()/2 ; i++,j-- ) {
                // Every view is centred vertically: top = (measuredHeight - height) / 2.
                double height=baseWidth*Math.pow(scaleFollow,i-1)*scaleHeightRatio;
                double top=(measuredHeight -height)/2;
                imageViews[i].layout((int)(flow),(int)top,(int)(flow+baseWidth*Math.pow(scaleFollow,i-1)),(int)(top+height));
                // Slot j mirrors slot i: its right edge sits flow pixels in from the right.
                imageViews[j].layout((int)(measuredWidth-flow-baseWidth*Math.pow(scaleFollow,i-1)),(int)top,(int)(measuredWidth-flow),(int)(top+height));
                flow+=baseWidth*Math.pow(scaleFollow,i-1)*(1-spacingRatio);
            }
            //中间的view
            double height=baseWidth*Math.pow(scaleFollow,childCount/2-1)*scaleHeightRatio;
            // The middle view starts where the left steps end; by computeBaseWidth's sum its right
            // edge meets the mirrored steps, so it is centred horizontally.
            imageViews[childCount/2].layout((int)(flow),(int)(measuredHeight-height)/2,(int)(flow+baseWidth*Math.pow(scaleFollow,childCount/2-1)),(int)(height+(measuredHeight-height)/2));
            //最左右两边的view
            double endHeight=baseWidth*scaleFactor*scaleHeightRatio;
            double top=(measuredHeight -endHeight)/2;
            // End copies are baseWidth * scaleFactor wide and shifted so that only spacingRatio of
            // their width, 0.6 by default, lies inside the pager.
            imageViews[0].layout((int)((-baseWidth*scaleFactor*(1-spacingRatio))),
                    (int)top,
                    (int)(baseWidth*scaleFactor*spacingRatio),
                    (int)(top+endHeight));
            imageViews[getChildCount()-1].layout(
                    (int)(measuredWidth-baseWidth*scaleFactor*spacingRatio),
                    (int)top,
                    (int)(measuredWidth+baseWidth*scaleFactor*(1-spacingRatio)),
                    (int)(endHeight+top));
        }
    }

    /*最像屏幕左和右的两个view先测量*/
    private void measureImageViews(int widthMeasureSpec, int heightMeasureSpec){
        int width;
        int height;
        float scaleFollow=1.0f/scaleFactor;
        if(childCount>0){
            // Starting at i = 0 gives width baseWidth * 1.25^-1 = 0.8 * baseWidth for the end
            // copies, matching layoutChildren; each mirrored pair shares one width and height.
            for (int i = 0,j=childCount-1; i <childCount/2 ; i++,j-- ) {
                width=(int)(baseWidth*Math.pow(scaleFollow,i-1));
                height=(int)(width*scaleHeightRatio);
                // The cast relies on children holding FrameLayout.LayoutParams, which addView
                // without params supplies through generateDefaultLayoutParams.
                LayoutParams layoutParams=(LayoutParams)imageViews[i].getLayoutParams();
                layoutParams.width=width;
                layoutParams.height=height;
                imageViews[i].setLayoutParams(layoutParams);
                measureChild(imageViews[i],widthMeasureSpec,heightMeasureSpec);
                layoutParams=(LayoutParams)imageViews[j].getLayoutParams();
                layoutParams.width=width;
                layoutParams.height=height;
                imageViews[j].setLayoutParams(layoutParams);
                measureChild(imageViews[j],widthMeasureSpec,heightMeasureSpec);
            }
            //中间的view图片的宽度和高度的比例保持和子控件一致
            int middle=childCount/2;
            // The middle width uses exponent middle - 1, as layoutChildren does, e.g. 1.25^2 *
            // baseWidth with 7 children.
            LayoutParams layoutParams=(LayoutParams)imageViews[middle].getLayoutParams();
            layoutParams.width=(int)(baseWidth*Math.pow(scaleFollow,middle-1));
            layoutParams.height=(int)(scaleHeightRatio*layoutParams.width);
            imageViews[middle].setLayoutParams(layoutParams);
            measureChild(imageViews[middle],widthMeasureSpec,heightMeasureSpec);
            // The parent must be a LinearLayout or this cast throws ClassCastException; the
            // pager's own height becomes the middle view's height by editing the params object in
            // place.
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)this.getLayoutParams();
            params.width=measuredWidth;
            params.height=layoutParams.height;
            this.invalidate();
        }
    }

    /**
     * Solves for the width of slots 1 and n-2 so that the left steps, the middle view and the
     * right steps fill width exactly: f = 2 * the sum of (1 - spacingRatio) * 1.25^k for k <
     * count, plus 1.25^count. With 7 children count is 2 and f = 2 * (0.4 + 0.5) + 1.5625 =
     * 3.3625, so a width of 1920 gives about 571. With fewer than four children count is 0, f is 1
     * and the whole width is returned.
     */
    private float computeBaseWidth(int width){
        float f=0;
        float initScaleFollow=1.0f;//初始化图片缩放比
        float scaleFollow=1.0f/scaleFactor;
        int count=(getChildCount()-2)/2;//所有子view中，大图片前边的图片个数
        for (int i = 0; i < count; i++) {
            f+=(1-spacingRatio)*initScaleFollow;
            initScaleFollow=initScaleFollow*scaleFollow;
        }
        f=2*f+initScaleFollow;
        return width/f;
    }

    /**
     * Null or empty input throws. An odd-length array is kept by reference, so rotations reorder
     * the caller's array; an even-length one is copied without its last element, e.g. 6 paths keep
     * the first 5.
     */
    public void setImagePaths(String[] paths)throws Exception{
        if(paths ==null||paths.length<=0){
            throw new Exception("请设置图片路径，且图片路径不能为空,且个数为奇数");
        }else if(paths.length%2==1){
            this.imagePaths =paths;
        }else {
            imagePaths=new String[paths.length-1];
            for (int i = 0; i < paths.length-1; i++) {
                imagePaths[i]=paths[i];
            }
        }
        imageCount=this.imagePaths.length;
        // With n images the middle slot shows paths[n / 2], e.g. index 2 of 5.
        currentIndex= this.imagePaths.length /2;
        buildImageViews();
        this.setOnFocusChangeListener(this);
    }

    /*根据图片路径创建view，最左边放最后一张图片，最右边放第一张图片*/
    private void buildImageViews(){
        // Slot 0 holds a copy of the last image, the last slot a copy of the first, and slots 1..n
        // hold images 0..n-1; with 5 paths slots 0..6 show paths 4, 0, 1, 2, 3, 4, 0.
        imageViews=new SimpleDraweeView[imagePaths.length+2];
        removeAllViews();
        // Views are added outermost pair first and the middle last, so where views overlap each
        // inner view draws over its outer neighbour.
        for (int i=0,j=imageViews.length-1;i<imageViews.length/2;i++,j--){
            if(i==0){/*设置最左和最右边的图片，i==0时，j=imageViews.length-1*/
                imageViews[i]=createImageView(imagePaths[imagePaths.length-1],0);
                this.addView(imageViews[i]);
                imageViews[j]=createImageView(imagePaths[0],0);
                this.addView(imageViews[j]);
            }else {
                imageViews[i]=createImageView(imagePaths[i-1],0);
                this.addView(imageViews[i]);
                imageViews[j]=createImageView(imagePaths[j-1],0);
                this.addView(imageViews[j]);
            }
        }
        // Only the middle view is created with border width 5; all others get 0.
        imageViews[imageViews.length/2]=createImageView(imagePaths[imagePaths.length/2],5);
        this.addView(imageViews[imageViews.length/2]);
        this.invalidate();
    }

    public void setImageResources(int[] resources)throws Exception{
        // Unlike setImagePaths, an even length is rejected rather than trimmed, and the array is
        // kept by reference, so rotations reorder the caller's array.
        if(resources!=null&&resources.length>0&&resources.length%2==1){
            imageCount=resources.length;
            currentIndex= imageCount/2;
            imageResources=resources;
            buildResourceViews();
            this.setOnFocusChangeListener(this);
            this.invalidate();
        }else {
            throw new Exception("请设置图片路径，且图片路径不能为空,且个数为奇数");
        }
    }

    /**
     * Same slot order and add order as buildImageViews, with resource ids instead of URIs.
     */
    private void buildResourceViews(){
        this.removeAllViews();
        imageViews=new SimpleDraweeView[imageResources.length+2];
        for (int i=0,j=imageViews.length-1;i<imageViews.length/2;i++,j--){
            if(i==0){/*设置最左和最右边的图片，i==0时，j=imageViews.length-1*/
                imageViews[i]=createResourceView(imageResources[imageResources.length-1],0);
                this.addView(imageViews[i]);
                imageViews[j]=createResourceView(imageResources[0],0);
                this.addView(imageViews[j]);
            }else {
                imageViews[i]=createResourceView(imageResources[i-1],0);
                this.addView(imageViews[i]);
                imageViews[j]=createResourceView(imageResources[j-1],0);
                this.addView(imageViews[j]);
            }
        }
        imageViews[imageViews.length/2]=createResourceView(imageResources[imageResources.length/2],5);
        this.addView(imageViews[imageViews.length/2]);
        this.invalidate();
    }

    /**
     * Each view animates to its left neighbour's centre and size; when the middle view's animation
     * ends, rotateLeft rebuilds all views from the rotated array without translation or scale.
     */
    public void scrollNext(){
        currentIndex++;
        if(currentIndex >=imageCount){
            currentIndex =0;
        }
        if(indexChangeListener!=null){/*如果接口不为空，调用其对外暴露的方法*/
            indexChangeListener.onIndexChanged(currentIndex);
        }
        Log.v("Nancy","childcount is value  ;"+childCount);
        // Before any measure childCount is 0, so only the index and listener change.
        if(childCount>0){
            for (int i = 0,j=childCount-1;i<childCount/2;i++,j--) {
                ObjectAnimator translationX=ObjectAnimator.ofFloat(imageViews[j],"translationX",-distanceBetweenCenters(imageViews[j],imageViews[j-1]));
                ObjectAnimator scalex=ObjectAnimator.ofFloat(imageViews[j],"scaleX",(float)(imageViews[j-1].getWidth())/imageViews[j].getWidth());
                // scaleY uses the mirrored pair on the left half, whose heights equal those of
                // slots j-1 and j because the layout is symmetric.
                ObjectAnimator scaley=ObjectAnimator.ofFloat(imageViews[j],"scaleY",heightRatio(imageViews[i+1],imageViews[i]));
                AnimatorSet animatorSet=new AnimatorSet();
                animatorSet.setDuration(duration);
                animatorSet.playTogether(translationX,scalex,scaley);
                animatorSet.start();
                if(i>0){
                    // On the left half every view but the leftmost copy moves onto its left
                    // neighbour.
                    translationX=ObjectAnimator.ofFloat(imageViews[i],"translationX",-distanceBetweenCenters(imageViews[i],imageViews[i-1]));
                    scalex=ObjectAnimator.ofFloat(imageViews[i],"scaleX",(float)(imageViews[i-1].getWidth())/imageViews[i].getWidth());
                    scaley=ObjectAnimator.ofFloat(imageViews[i],"scaleY",heightRatio(imageViews[j+1],imageViews[j]));
                    animatorSet=new AnimatorSet();
                    animatorSet.setDuration(duration);
                    animatorSet.playTogether(translationX,scalex,scaley);
                    animatorSet.start();
                }
                if(i==0){
                    // The leftmost copy slides left by three quarters of its width, past the edge;
                    // scaleX stays 1 while scaleY takes the height of slot 1 over its own.
                    translationX=ObjectAnimator.ofFloat(imageViews[i],"translationX",-(imageViews[i].getWidth()*0.25f+imageViews[i].getWidth()*0.5f));
                    scalex=ObjectAnimator.ofFloat(imageViews[i],"scaleX",(float)(imageViews[i].getWidth())/imageViews[i].getWidth());
                    scaley=ObjectAnimator.ofFloat(imageViews[i],"scaleY",heightRatio(imageViews[i+1],imageViews[i]));
                    animatorSet=new AnimatorSet();
                    animatorSet.setDuration(duration);
                    animatorSet.playTogether(translationX,scalex,scaley);
                    animatorSet.start();
                }
            }
            //中间的view
            ObjectAnimator translationX=ObjectAnimator.ofFloat(imageViews[childCount/2],"translationX",-distanceBetweenCenters(imageViews[childCount/2-1],imageViews[childCount/2]));
            ObjectAnimator scalex=ObjectAnimator.ofFloat(imageViews[childCount/2],"scaleX",(float)(imageViews[childCount/2-1].getWidth())/imageViews[childCount/2].getWidth());
            ObjectAnimator scaley=ObjectAnimator.ofFloat(imageViews[childCount/2],"scaleY",heightRatio(imageViews[childCount/2+1],imageViews[childCount/2]));
            AnimatorSet animatorSet=new AnimatorSet();
            animatorSet.setDuration(duration);
            animatorSet.playTogether(translationX,scalex,scaley);
            animatorSet.start();
            // Only the middle set's end triggers the rotation; all sets share one duration and
            // start in the same call.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    rotateLeft();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Mirror of scrollNext: each view animates to its right neighbour's centre and size, and
     * rotateRight rebuilds the views when the middle animation ends.
     */
    public void scrollPrevious(){
        currentIndex--;
        if(currentIndex <0){
            currentIndex =imageCount-1;
        }
        if(indexChangeListener!=null){
            indexChangeListener.onIndexChanged(currentIndex);
        }
        if(childCount>0){
            for (int i =0,j=childCount-1;i <childCount/2 ; i++,j-- ) {
                ObjectAnimator translationX=ObjectAnimator.ofFloat(imageViews[i],"translationX",distanceBetweenCenters(imageViews[i],imageViews[i+1]));
                ObjectAnimator scalex=ObjectAnimator.ofFloat(imageViews[i],"scaleX",widthRatio(imageViews[i+1],imageViews[i]));
                ObjectAnimator scaley=ObjectAnimator.ofFloat(imageViews[i],"scaleY",heightRatio(imageViews[i+1],imageViews[i]));
                AnimatorSet animatorSet=new AnimatorSet();
                animatorSet.setDuration(duration);
                animatorSet.playTogether(translationX,scalex,scaley);
                animatorSet.start();
                // The last slot, paired with i = 0, has no right neighbour, so its distance to
                // itself is 0 and it only shrinks to 0.8 in place.
                if(j!=childCount-1){
                    translationX=ObjectAnimator.ofFloat(imageViews[j],"translationX",distanceBetweenCenters(imageViews[j],imageViews[j+1]));
                    scalex=ObjectAnimator.ofFloat(imageViews[j],"scaleX",widthRatio(imageViews[j+1],imageViews[j]));
                    scaley=ObjectAnimator.ofFloat(imageViews[j],"scaleY",heightRatio(imageViews[j+1],imageViews[j]));
                    animatorSet=new AnimatorSet();
                    animatorSet.setDuration(duration);
                    animatorSet.playTogether(translationX,scalex,scaley);
                    animatorSet.start();
                }else {/*最右边的view原地缩小*/
                    translationX=ObjectAnimator.ofFloat(imageViews[j],"translationX",distanceBetweenCenters(imageViews[j],imageViews[j]));
                    scalex=ObjectAnimator.ofFloat(imageViews[j],"scaleX",0.8f);
                    scaley=ObjectAnimator.ofFloat(imageViews[j],"scaleY",0.8f);
                    animatorSet=new AnimatorSet();
                    animatorSet.setDuration(duration);
                    animatorSet.playTogether(translationX,scalex,scaley);
                    animatorSet.start();
                }
            }
            //中间的view
            ObjectAnimator translationX=ObjectAnimator.ofFloat(imageViews[childCount/2],"translationX",distanceBetweenCenters(imageViews[childCount/2],imageViews[childCount/2+1]));
            ObjectAnimator scalex=ObjectAnimator.ofFloat(imageViews[childCount/2],"scaleX",widthRatio(imageViews[childCount/2+1],imageViews[childCount/2]));
            ObjectAnimator scaley=ObjectAnimator.ofFloat(imageViews[childCount/2],"scaleY",heightRatio(imageViews[childCount/2+1],imageViews[childCount/2]));
            AnimatorSet animatorSet=new AnimatorSet();
            animatorSet.setDuration(duration);
            animatorSet.playTogether(translationX,scalex,scaley);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    rotateRight();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }
    /*将第一个放到最后，2跑到1的位置*/
    private void rotateLeft(){
        // Drops the old view references; the build method then removes the old children and
        // creates new ones at rest.
        clearViews();
        // Paths are checked first, so if both arrays are set only the paths rotate. Shifting left
        // turns [a,b,c,d,e] into [b,c,d,e,a], putting the former right neighbour in the middle, in
        // step with the incremented currentIndex.
        if(imagePaths !=null&& imagePaths.length >=3){
            int length = imagePaths.length;
            String temp= imagePaths[0];
            for (int i = 0; i < length-1; i++) {
                imagePaths[i]=imagePaths[i+1];
            }
            imagePaths[length-1]=temp;
            // The flag lets the measure and layout that addView requests size and place the new
            // views.
            layoutPending =true;
            buildImageViews();
        }else if(imageResources!=null&&imageResources.length>=3){
            int length=imageResources.length;
            int temp=imageResources[0];
            for (int i = 0; i <length-1 ; i++) {
                imageResources[i]=imageResources[i+1];
            }
            imageResources[length-1]=temp;
            layoutPending =true;
            buildResourceViews();
        }else {
            // With fewer than three images nothing is rotated: the views are built again as they
            // were, and the exception is only logged.
            rebuildUnrotated();
            try {
                throw new Exception("图片资源为null或者数量小于3");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Rebuilds from paths if set, otherwise from resources, in the same order, so the views come
     * back at rest after the animation.
     */
    private void rebuildUnrotated(){
        if(imagePaths !=null){
            layoutPending =true;
            buildImageViews();
        }else if(imageResources!=null){
            layoutPending =true;
            buildResourceViews();
        }
    }
    /*将最后一个放到0的位置上*/
    private void rotateRight(){
        clearViews();
        // Shifting right turns [a,b,c,d,e] into [e,a,b,c,d], putting the former left neighbour in
        // the middle, in step with the decremented currentIndex.
        if(imagePaths !=null&& imagePaths.length >=3){
            String temp= imagePaths[imagePaths.length-1];
            for (int i = imagePaths.length-1; i >=1; i--) {
                imagePaths[i]=imagePaths[i-1];
            }
            imagePaths[0]=temp;
            layoutPending =true;
            buildImageViews();
        }else if(imageResources!=null&&imageResources.length>=3){
            int length=imageResources.length;
            int temp=imageResources[length-1];
            for (int i = length-1; i >=1 ; i--) {
                imageResources[i]=imageResources[i-1];
            }
            imageResources[0]=temp;
            layoutPending =true;
            buildResourceViews();
        }else {
            rebuildUnrotated();
            try {
                throw new Exception("图片资源为null或者数量小于3");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus =hasFocus;
        // More than 3 slots means, with odd counts, at least 3 images; only the middle view
        // changes, border 5 with focus and 0 without, corner radius 10 both times.
        if(imageViews!=null&&imageViews.length>3){
            if(hasFocus){
                RoundingParams roundingParams=RoundingParams.fromCornersRadius(10);
                roundingParams.setBorder(borderColor,5);
                imageViews[childCount/2].getHierarchy().setRoundingParams(roundingParams);
            }else {
                RoundingParams roundingParams=RoundingParams.fromCornersRadius(10);
                roundingParams.setBorder(borderColor,0);
                imageViews[childCount/2].getHierarchy().setRoundingParams(roundingParams);
            }
        }
    }

    /**
     * Inflates with a null root, so layout params come from addView; rounding and a borderSize
     * border are set only if the pager had focus at creation.
     */
    public SimpleDraweeView createImageView(String path,int borderSize){
        SimpleDraweeView draweeView=(SimpleDraweeView)LayoutInflater.from(this.getContext()).inflate(R.layout.simpledraweeview,null);
        draweeView.setImageURI(Uri.parse(path));
        if(hasFocus){
            RoundingParams roundingParams=RoundingParams.fromCornersRadius(10);
            roundingParams.setBorder(borderColor,borderSize);
            draweeView.getHierarchy().setRoundingParams(roundingParams);
        }
        return draweeView;
    }

    /**
     * Same as createImageView, loading a resource id instead of a URI.
     */
    public SimpleDraweeView createResourceView(int resource,int borderSize){
        SimpleDraweeView draweeView=(SimpleDraweeView)LayoutInflater.from(this.getContext()).inflate(R.layout.simpledraweeview,null);
        draweeView.setImageResource(resource);
        if(hasFocus){
            RoundingParams roundingParams=RoundingParams.fromCornersRadius(10);
            roundingParams.setBorder(borderColor,borderSize);
            draweeView.getHierarchy().setRoundingParams(roundingParams);
        }
        return draweeView;
    }

    /**
     * getX includes translation, so a view mid-animation is measured where it is now; getWidth() /
     * 2 is integer division.
     */
    private float distanceBetweenCenters(View v1,View v2){
        return Math.abs((v1.getX()+v1.getWidth()/2)-(v2.getX()+v2.getWidth()/2));
    }

    /**
     * Float division, so a zero-width v2 yields Infinity or NaN instead of throwing.
     */
    private float widthRatio(View v1,View v2){
        return v1.getWidth()*1f/(v2.getWidth()*1f);
    }

    private float heightRatio(View v1,View v2){
        return v1.getHeight()*1f/(v2.getHeight()*1f);
    }
    /*如果自定义控件被focus，就谁get焦点，谁响应onkeyDown事件*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Right and left are always consumed, even when no animation runs; down is consumed only
        // when nextDownView exists, which is made focusable first so requestFocus can take effect.
        boolean handled=true;
        switch (keyCode){
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                scrollNext();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                scrollPrevious();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if(nextDownView !=null){
                    nextDownView.setFocusable(true);
                    nextDownView.requestFocus();
                    break;
                }
                handled=super.onKeyDown(keyCode,event);
                break;
            default:
                handled=super.onKeyDown(keyCode,event);
                break;
        }
        return handled;
    }

    /**
     * Only the references are dropped; the children stay attached until a build method calls
     * removeAllViews.
     */
    public void clearViews() {
        if (imageViews != null && imageViews.length > 0) {
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[i]=null;
            }
            imageViews = null;
        }
    }
}
