package com.fennelin.plugin.theme.graphic.engine.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fennelin.plugin.theme.graphic.engine.actions.CCActionManager;
import com.fennelin.plugin.theme.graphic.engine.actions.CCScheduler;
import com.fennelin.plugin.theme.graphic.engine.actions.UpdateCallback;
import com.fennelin.plugin.theme.graphic.engine.actions.base.CCAction;
import com.fennelin.plugin.theme.graphic.engine.protocols.CCRGBAProtocol;
import com.fennelin.plugin.theme.graphic.engine.types.CGPoint;
import com.fennelin.plugin.theme.graphic.engine.types.CGRect;
import com.fennelin.plugin.theme.graphic.engine.types.CGSize;
import com.fennelin.plugin.theme.graphic.engine.types.ccColor3B;
import com.fennelin.plugin.theme.graphic.node.GNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * CCNode is the main element. Anything thats gets drawn or contains things that
 * get drawn is a CCNode.
 * 
 * The CCNode contains visual and spatial properties: position, scale, rotation, skew, and is visible properties.
 * 
 * Besides the properties associated with visualization, CCNode has several properties related to some kind of running logic such as: update, schedule, action.
 * 
 * <br>
 */
public class CCNode extends GNode implements CCRGBAProtocol{
	/**
	 * 默认节点的tag
	 */
	public static final int kCCNodeTagInvalid = -1;
	/**
	 * 保存节点包围盒
	 */
	protected CGRect boundingBox = new CGRect();
	public Paint boundingPaint;
	public boolean drawBoundingRect;
	/**
	 * color: Color
	 */
	ccColor3B color_ = new ccColor3B(ccColor3B.ccWHITE);
	private boolean isRunning_ = false; /// Is this node running?
	protected CCNode parent_;// parent节点

	protected float rotation_ = 0.0f;// 旋转执行角度
	protected float scaleY_ = 1.0f;// y方向缩放比
	protected float scaleX_ = 1.0f;// x方向缩放比
	public float skewY_ = 0.0f;// y斜切比
	public float skewX_ = 0.0f;// x斜切比
	public boolean flipX_ = false;
	public boolean flipY_ = false;
	int opacity_ = 255;// 透明度
	protected CGPoint position_ = CGPoint.ccp(0, 0);// 相对于parent节点的位置，缺省为(0,0)
	public class Transfromer {
		public float scaleX_;
		public float scaleY_;
		public float rotation_;
		public float skewX_;
		public float skewY_;
		public CGPoint position_;
		public int alpha;
		public CGSize size;
		
		@Override
		public String toString() {
			return "position_="+position_+","
					+ "scale="+CGPoint.ccp(scaleX_, scaleY_).toString()+","
					+ "rotation="+rotation_+","
					+ "skew="+CGPoint.ccp(skewX_, skewY_).toString()+","
					+ "alpha="+alpha+","
					+ "size="+size.toString();
		}
	}
	public Transfromer transfromer = new Transfromer();// 相对于视图的变换结果

	protected CGSize contentSize_;// contentSize of the node

	private int zOrder_;// z order of the node
	protected boolean visible_;// 是否显示
	private int tag_;// arbitrary tag of node
	
	public Transfromer getTransfromer() {
		return transfromer;
	}
	
	public void setPaint(Paint paint) {
		this.paint = paint;
	}
	
	/**
	 * @return	返回节点paint的副本
	 */
	public Paint getPaint() {
		return new Paint(paint);
	}
	
	public void setBoundingPaint(Paint paint) {
		this.boundingPaint = paint;
	}
	
	public Paint getBoundingPaint() {
		return boundingPaint;
	}
	
	public void drawBoundingRect(boolean drawBoundingRect) {
		this.drawBoundingRect = drawBoundingRect;
	}

	protected List<CCNode> children_;// array of children nodes

	private Object userData;// A user assigned object

	public float getRotation() {
		return rotation_;
	}

	/**
	 * 设置旋转执行角度
	 * @param rot	旋转执行角度
	 */
	public void setRotation(float rot) {
		rotation_ = rot;
	}

	public float getScaleX() {
		return scaleX_;
	}
	
	/**
	 * 设置x方向缩放比
	 * @param sx	x方向缩放比
	 */
	public void setScaleX(float sx) {
		scaleX_ = sx;
	}

	public float getScaleY() {
		return scaleY_;
	}

	/**
	 * 设置y方向缩放比
	 * @param sy	y方向缩放比
	 */
	public void setScaleY(float sy) {
		scaleY_ = sy;
	}

	/**
	 * 设置x、y方向缩放比
	 * 
	 * @param s
	 *            x、y方向缩放比
	 */
	public void setScale(float s) {

		scaleY_ = s;
		scaleX_ = s;

	}

	/**
	 * @return	x,y缩放比相同时返回该值，否则返回0
	 */
	public float getScale() {
		return scaleX_ == scaleY_ ? scaleX_ : 0;
	}

	/**
	 * 设置x斜切比
	 * @param s	x斜切比
	 */
	public void setSkewX(float s) {
		skewX_ = s;
	}

	public float getSkewX() {
		return skewX_;
	}

	/**
	 * 设置y斜切比
	 * @param s	y斜切比
	 */
	public void setSkewY(float s) {
		skewY_ = s;
	}

	public float getSkewY() {
		return skewY_;
	}

	/**
	 * Default constructor
	 * 
	 * @param ctx
	 */
	public CCNode(Context ctx) {
		super(ctx);
		transfromer.rotation_ = rotation_;
		transfromer.scaleX_ = scaleX_;
		transfromer.scaleY_ = scaleY_;
		transfromer.skewX_ = skewX_;
		transfromer.skewY_ = skewY_;
		transfromer.position_ = CGPoint.ccp(position_.x, position_.y);
		transfromer.size = CGSize.zero();
		contentSize_ = CGSize.zero();
		zOrder_ = 0;
		visible_ = true;
		tag_ = kCCNodeTagInvalid;
		children_ = null;
		userData = null;
	}

	/**
	 * 设置节点的大小
	 * 
	 * @param size
	 *            节点的大小
	 */
	public void setContentSize(CGSize size) {
		setContentSize(size.width, size.height);

	}

	/**
	 * 设置节点的大小
	 * 
	 * @param s_w
	 *            节点的宽度
	 * @param s_h
	 *            节点的高度
	 */
	public void setContentSize(float s_w, float s_h) {
		contentSize_.set(s_w, s_h);
	}

	/**
	 * 返回节点的大小
	 * 
	 * @return 节点的大小
	 */
	public CGSize getContentSize() {
		return CGSize.make(contentSize_.width, contentSize_.height);
	}

	/**
	 * 返回节点的大小
	 * 
	 * @return 节点的大小
	 */
	public CGSize getContentSizeRef() {
		return contentSize_;
	}

	/**
	 * 返回节点所占区域
	 * 
	 * @return 节点所占区域
	 */
	public CGRect getBoundingBox() {
		if (!isRunning_) {// 还未绘制，没有变换结果
			boundingBox.set(
					position_.x,
					position_.y,
					contentSize_.width,
					contentSize_.height);
			return boundingBox;
		}
		float cx = transfromer.position_.x + contentSize_.width / 2;// 中心x
		float cy = transfromer.position_.y + contentSize_.height / 2;// 中心y
		float left = cx
				- (contentSize_.width * transfromer.scaleX_) / 2;
		float right = left
				+ (contentSize_.width * transfromer.scaleX_);
		float top = cy
				- (contentSize_.height * transfromer.scaleY_) / 2;
		float bottom = top
				+ (contentSize_.height * transfromer.scaleY_);
		boundingBox.set(left, top, right - left, bottom - top);
		return boundingBox;
	}

	/**
	 * Returns the position (x,y) of the node in parent's coordinates.
	 * 
	 * @return 在父节点的位置
	 */
	public CGPoint getPosition() {
		return CGPoint.make(position_.x, position_.y);
	}

	public CGPoint getPositionRef() {
		return position_;
	}

	/**
	 * 返回节点在surface中的绝对位置
	 * @return	节点在surface中的绝对位置
	 */
	public CGPoint getAbsolutePos() {
		return transfromer.position_;
	}

	/**
	 * 设置节点在parent中的位置
	 * @param pnt	节点在父节点中的位置
	 */
	public void setPosition(CGPoint pnt) {
		setPosition(pnt.x, pnt.y);
	}

	/**
	 * 设置节点在父节点中的位置
	 * 
	 * @param x	节点在父节点中的x坐标
	 * @param y	节点在父节点中的y坐标
	 */
	public void setPosition(float x, float y) {
		position_.set(x, y);
	}

	/**
	 * 返回是否显示
	 * 
	 * @return 是否显示
	 */
	public boolean getVisible() {
		return visible_;
	}

	/**
	 * 设置节点是否显示
	 * 
	 * @param visible
	 *            是否显示
	 */
	public void setVisible(boolean visible) {
		visible_ = visible;
	}

	/**
	 * Returns a pointer to the parent node
	 * 
	 * @return Returns a pointer to the parent node
	 */
	public CCNode getParent() {
		return parent_;
	}

	/**
	 * Sets the parent node
	 * 
	 * @param parent
	 *            A pointer to the parent node
	 */
	public void setParent(CCNode parent) {
		parent_ = parent;
	}

	/**
	 * Returns a tag that is used to identify the node easily. Please read the
	 * docs on "setTag"
	 * 
	 * @return A interger that identifies the node.
	 */
	public int getTag() {
		return tag_;
	}

	/**
	 * You can set an integer tag to identify the node easily. You can set at
	 * add* methods an tag too.
	 * 
	 * @param tag
	 *            The tag is set to the node.
	 */
	public void setTag(int tag) {
		tag_ = tag;
	}

	public int getZOrder() {
		return zOrder_;
	}

	private void _setZOrder(int z) {
		zOrder_ = z;
	}

	/**
	 * Gets an array of children.
	 * 
	 * @return An array of children.
	 */
	public List<CCNode> getChildren() {
		return children_;
	}

	/**
	 * Returns a pointer to user data. It has "assign" ownership.
	 * 
	 * @return A pointer to user data. It has "assign" ownership.
	 */
	public Object getUserData() {
		return userData;
	}

	/**
	 * Sets the pointer to user data. It has "assign" ownership.
	 * 
	 * @param data
	 *            A pointer to user data. It has "assign" ownership.
	 */
	public void setUserData(Object data) {
		userData = data;
	}

	/**
	 * @return whether the node is running (entered and not exited)
	 */
	public boolean isRunning() {
		return isRunning_;
	}

	/**
	 * Adds and initialize a child with a tag number.<br>
	 * 添加一个节点子节点到container中，并设置其tag
	 * 
	 * @param child
	 *            A CCNode pointer
	 * @param zOrder
	 *            Z order for drawing priority.
	 * @param tag	tag number
	 * @return self reference
	 */
	public CCNode addChild(CCNode child, int zOrder, int tag) {
		if (children_ == null) {
			childrenAlloc();
		}
		insertChild(child, zOrder);

		child.tag_ = tag;

		child.setParent(this);

		if (isRunning_) {
			child.onEnter();
		}
		return this;
	}

	/**
	 * Adds and initialize a child with z order.<br>
	 * 添加一个节点子节点到container中
	 * 
	 * @param child
	 *            A CCNode pointer
	 * @param zOrder
	 *            Z order for drawing priority.
	 * @return self reference
	 */
	public CCNode addChild(CCNode child, int zOrder) {
		return addChild(child, zOrder, child.tag_);
	}

	public CCNode addChild(CCNode child) {
		return addChild(child, child.zOrder_, child.tag_);
	}
	
	/**
	 * Removes itself from its parent node. If cleanup is true, it will stop all its actions and callbacks.
	 * 
	 * @param cleanup
	 *            是否清除动画和定时器
	 */
	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent_ != null) {
			parent_.removeChild(this, cleanup);
		}
	}
	
	/**
	 * 自动对自身进行清除/移除操作
	 */
	public void removeSelf() {
		removeFromParentAndCleanup(true);
	}

	/**
	 * Removes a child from the container. If cleanup is true, then also remove all actions and callbacks of the child.
	 * 
	 * @param child
	 *            The child node which will be removed.
	 * @param cleanup
	 *            true if all actions and callbacks on this node should be
	 *            removed, false otherwise.
	 */
	public void removeChild(CCNode child, boolean cleanup) {
		if (child == null) {
			return;
		}

		if (children_.contains(child)) {
			detachChild(child, cleanup);
		}
	}

	/**
	 * Removes a child from the container with a tag.
	 * 
	 * @param tag
	 *            A interger to identify the node easily. Please refer to
	 *            setTag.
	 * @param cleanup
	 *            true if all running actions on this node should be removed,
	 *            false otherwise.
	 */
	public void removeChildByTag(int tag, boolean cleanup) {
		CCNode child = getChildByTag(tag);
		if (child != null) {
			removeChild(child, cleanup);
		}
	}

	/**
	 * Removes all children from the container with a cleanup.
	 * 
	 * @param cleanup
	 *            true if all running actions on all children nodes should be
	 *            removed, false otherwise.
	 */
	public void removeAllChildren(boolean cleanup) {
		if (children_ != null) {
			for (int i = 0; i < children_.size(); i++) {
				CCNode child = children_.get(i);
				if (isRunning_) {
					child.onExit();
				}
				if (cleanup) {
					child.cleanup();
				}
				child.setParent(null);
			}
			children_.clear();
		}
	}

	/**
	 * Gets a child from the container with its tag
	 * 
	 * @param tag
	 *            An identifier to find the child node.
	 * @return The child node values.
	 */
	public CCNode getChildByTag(int tag) {
		if (children_ != null) {
			for (int i = 0; i < children_.size(); i++) {
				CCNode node = children_.get(i);
				if (node.tag_ == tag)
					return node;
			}
		}

		return null;
	}

	private void detachChild(CCNode child, boolean doCleanup) {
		// IMPORTANT:
		// -1st do onExit
		// -2nd cleanup
		if (isRunning_) {
			child.onExit();
		}

		// If you don't do cleanup, the child's actions and scheduled
		// selectors will not get removed
		if (doCleanup) {
			child.cleanup();
		}

		// set parent nil at the end
		child.setParent(null);

		children_.remove(child);
	}



	/**
	 * Reorders a child according to a new z value.<br>
	 * 重新排列所有的节点对象，按照z值(zIndex)
	 * @param child
	 *            An already added child node. It MUST be already added.
	 * @param zOrder
	 *            Z order for drawing priority.
	 */
	public void reorderChild(CCNode child, int zOrder) {
		assert (child != null) : "Child must be non-null";
		children_.remove(child);
		insertChild(child, zOrder);
	}

	/**
	 * 节点遍历和绘制的递归调用过程，外界不应该直接调用该函数<br>
	 * 在子类中如果要重点绘制相关对象，需要重点实现doDraw方法
	 * 
	 * @param canvas
	 */
	public void visit(Canvas canvas) {
		if (!visible_) {
			return;
		}
		transform(canvas);

		int i = 0;

		if (children_ != null) {
			for (i = 0; i < children_.size(); i++) {
				CCNode child = children_.get(i);
				if (child.zOrder_ < 0) {
					child.visit(canvas);
				} else {
					break;
				}
			}
		}
		
		// draw self
		doDraw(canvas);

		if (children_ != null) {
			for (i = 0; i < children_.size(); i++) {
				CCNode child = children_.get(i);
				if (child.zOrder_ >= 0) {
					child.visit(canvas);
				}
			}
		}
	}
	
	public void drawBoundingRect(Canvas c) {
		if (drawBoundingRect) {
			if (boundingPaint==null) {
				boundingPaint=new Paint(paint);
				boundingPaint.setStyle(Paint.Style.STROKE);
				boundingPaint.setStrokeWidth(getDPX(2));
			    boundingPaint.setColor(Color.RED);
			}
			CGRect r=getBoundingBox();
			c.drawRect(r.origin.x, r.origin.y, r.origin.x+r.size.width, r.origin.y+r.size.height, boundingPaint);
		}
	}

	/**
	 * 对当前节点对象实施变换
	 * @param canvas	
	 */
	public void transform(Canvas canvas){

		transformScale();
		transformSkew();
		transfromer.size.set(
				contentSize_.width * Math.abs(transfromer.scaleX_),
				contentSize_.height * Math.abs(transfromer.scaleY_));
		transformPosition();
		transformRotation();
	}
	
	/** 转换当前节点在视图(非相对与父节点)中位置
	 * transform the position from parent coordinate to view coordinate
	 * */
	public void transformPosition() {
		float x = position_.x;
		float y = position_.y;
		if (parent_ != null) {
			x += parent_.transfromer.position_.x;
			y += parent_.transfromer.position_.y;
		}
		transfromer.position_.set(x, y);

	}
	
	/**
	 * Returns the value of Transform matrix position.<br>
	 * 返回Transform矩阵的位置值
	 * @return	Transform后的位置
	 */
	public CGPoint getTransformPositionValue() {
		transformPosition();
		return CGPoint.ccp(transfromer.position_.x, transfromer.position_.y);
	}
	
	/** 转换当前节点X方向缩放值
	 * transform the x-scale from parent coordinate to view coordinate
	 */
	public void transformScaleX() {
		float x = scaleX_;
		if (parent_ != null) {
			x *= parent_.transfromer.scaleX_;
		}
		transfromer.scaleX_ = x;
	}

	/** 
	 * 获得转换后当前节点x方向缩放值
	 * @return	获得转换后当前节点x方向缩放值
	 */
	public float getTransformScaleXValue() {
		transformScaleX();
		return transfromer.scaleX_;
	}
	
	/** 转换当前节点Y方向缩放值
	 * transform the y-scale from parent coordinate to view coordinate
	 */
	public void transformScaleY() {
		float y = scaleY_;
		if (parent_ != null) {
			y *= parent_.transfromer.scaleY_;
		}
		transfromer.scaleY_ = y;
	}

	/** 
	 * 获得转换后当前节点y方向缩放值
	 * @return	获得转换后当前节点y方向缩放值
	 */
	public float getTransformScaleYValue() {
		transformScaleY();
		return transfromer.scaleY_;
	}

	/** 转换当前节点X和Y方向缩放值
	 * transform the x-scale,y-scale from parent coordinate to view coordinate
	 */
	public void transformScale() {
		float x = scaleX_;
		float y = scaleY_;
		if (parent_ != null) {
			x *= parent_.transfromer.scaleX_;
			y *= parent_.transfromer.scaleY_;
		}

		transfromer.scaleX_ = x;
		transfromer.scaleY_ = y;
	}

	/**
	 * Returns the value of Transform matrix scale.<br>
	 * 获得转换后当前节点x,y方向缩放值
	 * @return	转换后当前节点x,y方向缩放值
	 */
	public CGPoint getTransformScaleValue() {
		transformScale();
		return CGPoint.ccp(transfromer.scaleX_, transfromer.scaleY_);
	}
	
	/** 
	 * 转换当前节点旋转角度 transform the rotation from parent coordinate to view
	 * coordinate
	 */
	public void transformRotation() {
		float x = rotation_;
		if (parent_ != null) {
			x += parent_.transfromer.rotation_;
		}
		transfromer.rotation_ = x;
	}

	/**
	 * Returns the value of Transform matrix rotation.<br>
	 * 
	 * 获得转换后当前节点的旋转角度
	 * @return	转换后当前节点的旋转角度
	 */
	public float getTransformRotationValue() {
		transformRotation();
		return transfromer.rotation_;
	}
	
	/** 转换当前节点X方向的斜切相对于视图的坐标
	 * transform the skew-x from parent coordinate to view coordinate
	 */
	public void transformSkewX() {
		float x = skewX_;
		if (parent_ != null) {
			x += parent_.transfromer.skewX_;
		}
		transfromer.skewX_ = x;
	}

	/**
	 * Returns the value of Transform matrix skew-x.<br>
	 * 
	 * 获得转换后当前节点X方向的斜切值
	 * @return	转换后当前节点X方向的斜切值
	 */
	public float getTransformSkewXValue() {
		transformSkewX();
		return transfromer.skewX_;
	}

	/** 转换当前节点Y方向的斜切相对于视图的坐标
	 * transform the skew-y from parent coordinate to view coordinate
	 */
	public void transformSkewY() {
		float y = skewY_;
		if (parent_ != null) {
			y += parent_.transfromer.skewY_;
		}
		transfromer.skewY_ = y;
	}

	/**
	 * Returns the value of Transform matrix skew-y.<br>
	 * 获得转换后当前节点Y方向的斜切值
	 * @return	转换后当前节点Y方向的斜切值
	 */

	public float getTransformSkewYValue() {
		transformSkewY();
		return transfromer.skewY_;
	}

	/** 转换当前节点X和Y方向的斜切相对于视图的坐标
	 * transform the skew-x,skew-y from parent coordinate to view coordinate
	 */
	public void transformSkew() {
		float x = skewX_;
		float y = skewY_;
		if (parent_ != null) {
			x += parent_.transfromer.skewX_;
			y += parent_.transfromer.skewY_;
		}
		transfromer.skewX_ = x;
		transfromer.skewY_ = y;
	}

	/**
	 * Returns the value of Transform matrix skew-x and skew-y.<br>
	 * 
	 * 获得转换后当前节点X和Y方向的斜切值
	 * @return	转换后当前节点X和Y方向的斜切值
	 */
	public CGPoint getTransformSkewValue() {
		transformSkew();
		return CGPoint.ccp(transfromer.skewX_, transfromer.skewY_);
	}

	/**
	 * Set the flipX state of the node.<br>
	 * 设置节点x方向的flip
	 * @param b	设置节点x方向的flip
	 */
	public void setFlipX(boolean b) {
		if (flipX_ != b) {
			flipX_ = b;
			scaleX_ = -scaleX_;
		}
	}

	public boolean getFlipX() {
		return flipX_;
	}

	/**
	 * Set the flipY state of the node.<br>
	 * 设置节点y方向的flip
	 * @param b	设置节点y方向的flip
	 */
	public void setFlipY(boolean b) {
		if (flipY_ != b) {
			flipY_ = b;
			scaleY_ = -scaleY_;
		}
	}

	public boolean getFlipY() {
		return flipY_;
	}

	/** set the color */
	@Override
	public void setColor(final ccColor3B color) {
		this.color_ = color;
		paint.setColor(Color.argb(opacity_, color.r,color.g,color.b));
	}

	public ccColor3B getColor() {
		return new ccColor3B(color_);
	}
	
	public void setColor(String colorString) {
		paint.setColor(Color.parseColor(colorString));
	}

	/**
	 * 返回节点透明度
	 * @return	节点透明度
	 */
	public int getAlpha() {
		return opacity_;
	}

	/**
	 * 设置节点透明度(0-255)
	 * @param opacity	节点透明度(0-255)
	 */
	@Override
	public void setAlpha(int opacity) {
		this.opacity_ = opacity;
		paint.setAlpha(opacity_);
	}

	public void setAlpha(float opacity) {
		this.opacity_ = (int) opacity;
		paint.setAlpha(opacity_);
	}

	// //////////////////////////////////////////////////
	// Actions
	// //////////////////////////////////////////////////

	/**
	 * Run an action immediately.<br>
	 * 运行一个action
	 * @param action
	 *            One Action to be runned
	 * @return An Action pointer
	 */
	public CCAction runAction(CCAction action) {
		CCActionManager.sharedManager().addAction(action, this, !isRunning_);
		return action;
	}

	/**
	 * Stops and removes all actions.<br>
	 * 停止并且删除所有action
	 */
	public void stopAllActions() {
		CCActionManager.sharedManager().removeAllActions(this);
	}

	/**
	 * Stops an action.<br>
	 * 停止一个action
	 * 
	 * @param action
	 */
	public void stopAction(CCAction action) {
		CCActionManager.sharedManager().removeAction(action);
	}

	/**
	 * Stops an action given its tag.<br>
	 * 根据tag值停止一个action
	 * 
	 * @param tag
	 *            An Action's tag
	 */
	public void stopAction(int tag) {
		CCActionManager.sharedManager().removeAction(tag, this);
	}

	/**
	 * Gets an action given its tag.<br>
	 * 返回一个节点的action根据其值
	 * 
	 * @param tag
	 *            An Action's tag
	 * @return An Action the action
	 */
	public CCAction getAction(int tag) {
		return CCActionManager.sharedManager().getAction(tag, this);
	}

	/**
	 * Returns the numbers of actions that are running plus the ones that are scheduled to run. <br>
	 * 
	 * @return the numbers of actions that are running plus the ones that are scheduled to run
	 */
	public int numberOfRunningActions() {
		return CCActionManager.sharedManager().numberOfRunningActions(this);
	}

	// //////////////////////////////////////////////////
	// CCScheduler
	// //////////////////////////////////////////////////

	/**
	 * Schedules the "update" method. It will use the order number 0.<br>
	 * 注册一个节点的schedule update方法，将会用order的值为0.<br>
	 */
	public void scheduleUpdate() {
		scheduleUpdate(0);
	}

	/**
	 * Schedules the "update" method with a custom priority.<br>
	 * 注册一个自定义优先级的schedule update方法<br>
	 * @param priority	given priority
	 */
	public void scheduleUpdate(int priority) {
		CCScheduler.sharedScheduler().scheduleUpdate(this, priority,
				!isRunning_);
	}

	/**
	 * Unschedules the "update" method.<br>
	 * 注销"update"方法.
	 * @see CCNode#scheduleUpdate
	 */
	public void unscheduleUpdate() {
		CCScheduler.sharedScheduler().unscheduleUpdate(this);
	}

	/** 
	 * 定时器设定方法尽量指定其intervel(执行间隔)
	 * @param selector	定时器任务
	 */
	public void schedule(String selector) {
		schedule(selector, 0.0f);
	}

	/**
	 * Schedules a custom selector.<br>
	 * 指定一个定时器，指定其执行时间间隔interval<br>
	 * @param selector	定时器任务
	 * @param interval	定时器执行间隔时间
	 */
	public void schedule(String selector, float interval) {
		CCScheduler.sharedScheduler().schedule(selector, this, interval,
				!isRunning_);
	}

	public void schedule(final UpdateCallback callback) {
		schedule(callback, 0.0f);
	}

	public void schedule(final UpdateCallback callback, float interval) {
		CCScheduler.sharedScheduler().schedule(callback, this, interval,
				!isRunning_);
	}

	/**
	 * Unschedules a custom selector.<br>
	 * seealso schedule(String)
	 * 按照给定的“selector”注销一个schedule方法
	 * @param selector A string that represents a callback function.
	 */
	public void unschedule(String selector) {
		// explicity handle nil arguments when removing an object
		if (selector != null) {
			CCScheduler.sharedScheduler().unschedule(selector, this);
		}
	}

	/**
	 * Unschedules a custom callback.<br>
	 * @see CCNode#unschedule
	 * @param callback the callback to unschedule.
	 */
	public void unschedule(final UpdateCallback callback) {
		// explicity handle nil arguments when removing an object
		if (callback != null) {
			CCScheduler.sharedScheduler().unschedule(callback, this);
		}
	}

	/**
	 * Unschedules all scheduled selectors: custom selectors, and the 'update' selector.<br>
	 * 注销所有定时器
	 */
	public void unscheduleAllSelectors() {
		CCScheduler.sharedScheduler().unscheduleAllSelectors(this);
	}

	/**
	 * Resumes all scheduled selectors and actions.<br>
	 * 重新继续进行定时任务和动画action<br>
	 * Called internally by onEnter
	 */
	public void resumeSchedulerAndActions() {
		CCScheduler.sharedScheduler().resume(this);
		CCActionManager.sharedManager().resume(this);
	}



	/**
	 * Pauses all scheduled selectors and actions.<br>
	 * Called internally by onExit
	 */
	public void pauseSchedulerAndActions() {
		CCScheduler.sharedScheduler().pause(this);
		CCActionManager.sharedManager().pause(this);
	}

	// //////////////////////////////////////////////////
	// Privates
	// //////////////////////////////////////////////////
	private void childrenAlloc() {
		children_ = Collections.synchronizedList(new ArrayList<CCNode>(4));
	}

	private void insertChild(CCNode node, int z) {
		node._setZOrder(z);
		
		int index = Collections.binarySearch(children_, node, zOrderComparator);

		if (index >= 0) {
			final int length = children_.size();

			// insert after the run of children with the same z order
			do {
				CCNode successor = children_.get(index);
				index += 1;
				if (index == length || children_.get(index).zOrder_ != successor.zOrder_) {
					break;
				}
			} while (true);
		} else {
			index = -(index + 1);
		}
		children_.add(index, node);
	}

	
	/**
	 * This callback is called just before the node is removed from the screen
	 */
	public void cleanup() {
		stopAllActions();
		unscheduleAllSelectors();
		if (children_ != null) {
			for (int i = 0; i < children_.size(); i++) {
				CCNode node = children_.get(i);
				node.cleanup();
			}
		}
	}

	@Override
	public String toString() {
		return "<instance of " + getClass() + "| Tag = " + tag_ + ">";
	}

	public void onEnter() {

		if (children_ != null) {
			for (CCNode child : children_) {
				child.onEnter();
			}
		}
		resumeSchedulerAndActions();
		isRunning_ = true;
	}

	/**
	 * Event callback that is invoked when the CCNode enters in the 'stage'.<br>
	 * If the CCNode enters the 'stage' with a transition, this event is called when the transition finishes.<br>
	 * 
	 */
	public void onEnterTransitionDidFinish() {
		
		if (children_ != null) {
			for (CCNode child : children_) {
				child.onEnterTransitionDidFinish();
			}
		}
	}

	/**
	 * Event callback that is invoked every time the CCNode leaves the 'stage'.<br>
	 */
	public void onExit() {
		pauseSchedulerAndActions();
		isRunning_ = false;

		if (children_ != null) {
			for (CCNode child : children_) {
				child.onExit();
			}
		}
	}

	/**
	 * 删除自身并且回收资源.<br>
	 **/
	@Override
	public void release() {
		isRunning_ = false;
		onExit();
		cleanup();
		ctx = null;
	}
	
	/**
	 * 在实现视图的绘制的实现doDraw方法
	 */
	@Override
	public void doDraw(Canvas c) {
		if (!isRunning_) {
			onEnter();
		}
		drawBoundingRect(c);
	}

	/**
	 * 定义一个比较器类型，实现不同节点类型的相互比较<br>
	 * 主要是为了实现节点的排序
	 */
	private static Comparator<CCNode> zOrderComparator = new Comparator<CCNode>() {
		public int compare(CCNode o1, CCNode o2) {
			return o1.zOrder_ - o2.zOrder_;
		}
	};


}
