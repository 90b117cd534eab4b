/*
 * Keeps a back stack of content pages for each category inside one Activity and decides what the
 * panel helper attaches. Each category registered with addCategory gets its own Stack of
 * ControlCenterView plus a default view id; getStack falls back to mDefaultStack for unknown
 * categories. After finish() nulls every collection, getStack returns null and all navigation does
 * nothing. Navigation methods pop, push or rebuild pages through createView, call detach(0) to
 * keep or detach(1) to destroy the page leaving the top, then pass the new top to the protected
 * showView, which attaches it 10 ms later on the helper's window. changeView swaps in a re-created
 * page when the screen orientation no longer matches the page's.
 */
package com.nd.commplatform.controlcenter;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.NDProcessResult;
import com.nd.commplatform.widget.NdFrameInnerContent;
import com.nd.commplatform.widget.NdPlatformPanelHelper;

import java.util.HashMap;
import java.util.Stack;

public class NDControlCenter {

    private static final String TAG = NDControlCenter.class.getSimpleName();

    protected Activity mContext;
    protected NdPlatformPanelHelper mHelper;

    /**
     * Maps a category to the view id shown when that category's stack is empty.
     */
    protected HashMap<Integer, Integer> mCategories;
    /**
     * The top of each stack is the visible page; lower entries are the back history.
     */
    protected HashMap<Integer, Stack<ControlCenterView>> mCategoryMap;
    protected Stack<ControlCenterView> mDefaultStack;
    /**
     * Stays -1 until a category is chosen; an unregistered value resolves to mDefaultStack.
     */
    protected int mCategory = -1;

    public NDControlCenter(Activity aContext, NdPlatformPanelHelper aHelper) {
        mContext = aContext;
        mHelper = aHelper;
        mCategories = new HashMap<Integer, Integer>();
        mCategoryMap = new HashMap<Integer, Stack<ControlCenterView>>();
        mDefaultStack = new Stack<ControlCenterView>();
    }

    public NdPlatformPanelHelper getHelper() {
        return mHelper;
    }

    public Activity getContext() {
        return mContext;
    }

    /**
     * newConfig is never read; orientation comes from the screen size inside changeView. The page
     * is attached again only when changeView actually replaced the top entry.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Stack<ControlCenterView> categoryStack = getStack(mCategory);
        if (categoryStack != null && categoryStack.size() > 0) {
            ControlCenterView curView = categoryStack.peek();
            ControlCenterView newView = changeView(curView);
            if (newView != curView) {
                showView(newView, -1, false, 0);
            }
        }
    }

    /**
     * Reuses the rotation path; passing null is fine because the argument is unused.
     */
    public void onLoginStatusChanged(boolean aLogin) {
        onConfigurationChanged(null);
    }

    public void addCategory(int aCategroy, int aDefaultView) {
        mCategories.put(aCategroy, aDefaultView);
        mCategoryMap.put(aCategroy, new Stack<ControlCenterView>());
    }

    /**
     * Counts from the bottom of the stack and compares content by reference: for [A, B, C] with C
     * on top, C's content gives 2.
     */
    public int index(NdFrameInnerContent aContent) {
        Stack<ControlCenterView> categoryStack = getStack(mCategory);
        if (categoryStack != null) {
            for (int i = 0; i < categoryStack.size(); i++)
                if (categoryStack.elementAt(i).mContent == aContent) {
                    return i;
                }
            return -1;
        }
        return -1;
    }

    public NdFrameInnerContent peek() {
        Stack<ControlCenterView> categoryStack = getStack(mCategory);
        return (categoryStack == null || categoryStack.isEmpty()) ? null
                : categoryStack.peek().getContent();
    }

    /**
     * Returns the lowest matching entry, so with several instances of one id the oldest is found.
     */
    public ControlCenterView getView(int aId) {
        Stack<ControlCenterView> categoryStack = getStack(mCategory);
        if (categoryStack != null) {
            ControlCenterView result = null;
            for (int i = 0, size = categoryStack.size(); i < size; i++) {
                if (categoryStack.elementAt(i).getId() == aId) {
                    result = categoryStack.elementAt(i);
                    break;
                }
            }
            return result;
        } else
            return null;
    }

    public ControlCenterView removeView(int aId) {
        ControlCenterView result = null;
        Stack<ControlCenterView> categoryStack = getStack(mCategory);
        if (categoryStack != null) {
            if (!categoryStack.isEmpty()
                    && categoryStack.peek().getId() == aId) {
                // 如果这个页面已经在堆栈的顶部，模拟按下“返回”按键，例如，触摸退出按钮
                result = categoryStack.peek();
                // With a single page, showPreView(false) neither pops nor finishes, yet that page
                // is still returned.
                showPreView(false);
            } else {
                for (int i = 0, size = categoryStack.size(); i < size; i++) {
                    if (categoryStack.elementAt(i).getId() == aId) {
                        result = categoryStack.remove(i);
                        break;
                    }
                }
            }
        }
        return result;
    }

    public void clearView() {
        Stack<ControlCenterView> categoryStack = getStack(mCategory);
        if (categoryStack != null && categoryStack.size() > 1) {
            ControlCenterView cur = categoryStack.peek();
            // Keeps every entry that shares the top's id, e.g. [A, B, A] with A on top becomes [A,
            // A]; walking top-down keeps removals from shifting indices not yet visited.
            for (int i = categoryStack.size() - 1; i >= 0; --i)
                if (categoryStack.elementAt(i).getId() != cur.getId()) {
                    categoryStack.remove(i);
                }

        }
    }

    /**
     * Switches category and resets its stack to one page, skipping the orientation check that
     * showCategory makes.
     */
    public void setCategory(int aCategory, int aView) {
        mCategory = aCategory;
        setView(aView);
    }

    public void showCategory(int aCategory) {
        int old = mCategory;
        mCategory = aCategory;

        // Choosing the current category again does nothing; otherwise the saved top is re-shown,
        // rebuilt first if the orientation changed.
        if (old != aCategory) {
            Stack<ControlCenterView> categoryStack = getStack(mCategory);
            if (categoryStack != null && !categoryStack.isEmpty()) {
                ControlCenterView curView = categoryStack.peek();
                ControlCenterView newView = changeView(curView);
                showView(newView, -1, false, 0);
            } else {
                // mCategories is null only after finish().
                Integer defaultView = mCategories == null ? null : mCategories.get(aCategory);
                if (defaultView != null)
                    setView(defaultView);
            }
        }
    }

    public int getCategory() {
        return mCategory;
    }

    /**
     * createView runs first, so an unknown id leaves the stack as it is. Every popped page is
     * destroyed, and old ends up as the id of the bottom page, e.g. [A, B, C] gives old = A.
     */
    public void setView(int aId) {
        int old = -1;
        Stack<ControlCenterView> categoryStack = getStack(mCategory);
        if (categoryStack != null) {
            ControlCenterView view = createView(aId);
            if (view != null) {
                while (!categoryStack.isEmpty()) {
                    ControlCenterView showView = categoryStack.pop();
                    old = showView.getId();
                    // 1: 销毁页面, 0: 保留页面实例
                    showView.getContent().detach(1);
                }
                categoryStack.clear();
                categoryStack.push(view);
                showView(view, old, true, 0);
            }
        }
    }

    public void showView(int aId) {
        showView(aId, true);
    }

    // 第三方安全验证中心
    public void showView(int aCateGory, int aId, boolean aHistory) {
        mCategory = aCateGory;
        showView(aId, aHistory);
    }

    /**
     * With aHistory true the previous top stays below the new page and keeps its instance, so back
     * returns to it; with false it is popped, destroyed and replaced.
     */
    public void showView(int aId, boolean aHistory) {
        int old = -1;
        Stack<ControlCenterView> categoryStack = getStack(mCategory);
        if (categoryStack != null) {
            ControlCenterView view = getView(aId);
            // Not on this stack yet: a fresh page is pushed.
            if (view == null) {
                view = createView(aId);
                if (view != null) {
                    if (!categoryStack.isEmpty()) {
                        // show event
                        ControlCenterView peek = aHistory ? categoryStack
                                .peek() : categoryStack.pop();
                        old = peek.getId();
                        peek
                                .getContent()
                                .detach(aHistory ? 0 : 1);
                    }
                    categoryStack.push(view);
                    showView(view, old, true, 0);
                }
            } else {
                // Because views start with FLAG_Multi_instance, an id already on the stack still
                // gets a new instance on top unless setFlag cleared that bit, e.g. showing A over
                // [A, B] with history gives [A, B, A].
                if ((view.getFlag() & ControlCenterView.FLAG_Multi_instance) != 0) {
                    // create event
                    ControlCenterView peek = aHistory ? categoryStack.peek()
                            : categoryStack.pop();
                    old = peek.getId();
                    peek
                            .getContent()
                            .detach(aHistory ? 0 : 1);

                    view = createView(aId);

                    categoryStack.push(view);
                    showView(view, old, true, 0);
                } else {
                    // Already on top: the page is rebuilt only when FLAG_new is set; otherwise
                    // nothing happens.
                    if (aId == categoryStack.peek().getId()) {
                        if ((view.getFlag() & ControlCenterView.FLAG_new) != 0) {
                            view = createView(aId);

                            categoryStack.pop().getContent().detach(1);

                            categoryStack.push(view);
                            showView(view, -1, true, 0);
                        }
                    } else {
                        // The page sits deeper in the stack, so removeView takes its non-top path
                        // and pulls it out; it is then moved above the current top.
                        view = removeView(aId);

                        if ((view.getFlag() & ControlCenterView.FLAG_new) != 0)
                            view = createView(aId);

                        if (!categoryStack.isEmpty()) {
                            // show event
                            ControlCenterView peek = aHistory ? categoryStack
                                    .peek() : categoryStack.pop();
                            old = peek.getId();
                            peek
                                    .getContent()
                                    .detach(aHistory ? 0 : 1);
                        }

                        categoryStack.push(view);
                        // isNew is true only when the page was rebuilt instead of reused.
                        showView(view,
                                old,
                                (view.getFlag() & ControlCenterView.FLAG_new) != 0,
                                0);
                    }
                }
            }
        }
    }

    public void showPreView() {
        showPreView(true);
    }

    public void showPreView(boolean aFinish) {
        Stack<ControlCenterView> categoryStack = getStack(mCategory);
        if (categoryStack != null) {
            // With one page or none left, back closes the whole activity when aFinish is true, and
            // does nothing otherwise.
            if (categoryStack.size() <= 1) {
                // exit
                if (aFinish) {
                    finish();
                }
            } else {
                ControlCenterView view = categoryStack.pop();
                int old = view.getId();
                view.getContent().detach(1);

                view = categoryStack.peek();

                boolean neww = false;
                // Pages flagged FLAG_new are rebuilt when revealed instead of reusing the hidden
                // instance.
                if ((view.getFlag() & ControlCenterView.FLAG_new) != 0) {
                    categoryStack.pop();
                    view = createView(view.getId());
                    categoryStack.push(view);

                    view = categoryStack.peek();
                    neww = true;
                }

                view = categoryStack.peek();

                // The orientation may have changed while this page was hidden.
                view = changeView(view);

                showView(view, old, neww, 0);
            }
        }
    }

    public void showPreView(int aId) {
        int old = -1;
        Stack<ControlCenterView> categoryStack = getStack(mCategory);
        if (categoryStack != null) {
            ControlCenterView view;
            // Pops until aId is on top and records the original top as old, e.g. [A, B, C] with
            // aId A gives old = C, and C and B are destroyed.
            while (!categoryStack.isEmpty()) {
                view = categoryStack.peek();
                if (old == -1)
                    old = view.getId();
                if (view.getId() == aId)
                    break;
                view = categoryStack.pop();
                view.getContent().detach(1);
            }

            // aId was not on the stack, so everything was popped and the page is created fresh.
            if (categoryStack.isEmpty()) {
                setView(aId);
            } else {
                view = categoryStack.peek();

                boolean neww = false;
                if ((view.getFlag() & ControlCenterView.FLAG_new) != 0) {
                    categoryStack.pop();
                    view = createView(view.getId());
                    categoryStack.push(view);

                    view = categoryStack.peek();
                    neww = true;
                }

                view = categoryStack.peek();
                view = changeView(view);
                showView(view, old, neww, 0);
            }
        }
    }

    public void showCategoryPreView(int aCategory) {
        if (aCategory == mCategory) {
            showPreView();
        } else {
            // Another category is not visible, so its top is only popped and destroyed, with
            // nothing attached.
            Stack<ControlCenterView> categoryStack = getStack(aCategory);
            if (categoryStack != null && categoryStack.size() != 0) {
                categoryStack.pop().getContent().detach(1);
            }
        }
    }

    /**
     * After these fields are nulled, getStack returns null and every navigation call does nothing.
     */
    public void finish() {
        if (mCategories != null)
            mCategories.clear();
        mCategories = null;
        if (mCategoryMap != null)
            mCategoryMap.clear();
        mCategoryMap = null;
        if (mDefaultStack != null)
            mDefaultStack.clear();
        mDefaultStack = null;

        notifyProcess();
        
        NDProcessResult.sAccountList = null;
        
        InternalPayProcess.resetInternalPayWorkflow();

        mContext.finish();
    }

    /**
     * Shows the welcome toast once: only when key 1 holds 0 and key 3 is absent. Key 3 is then
     * removed whenever key 1 exists.
     */
    private void notifyProcess() {

        // 1: 登录结果, 3: 已提示过
        if (NDProcessResult.hasResult(1)) {
            int result = NDProcessResult
                    .getResult(1);

            if (result == 0 
                    && !NDProcessResult.hasResult(3)) {
                HttpToast.showWelcome(getContext());
            }
            NDProcessResult.removeResult(3);
        }
    }

    /**
     * Skips the attach when there is no control center, helper window, view or content; aDirection
     * is not read.
     */
    protected void showView(final ControlCenterView aView, final int aFromId,
            final boolean isNew, int aDirection) {
        Log.d(TAG, "showView->");
        if (UtilControlView.getContext() == null) {
            return;
        }
        if (mHelper == null || mHelper.getWindow() == null || aView == null
                || aView.getContent() == null) {
            return;
        }
        // Attaches 10 ms later on the helper window; the Runnable checks the context again because
        // the static control center may be gone by then.
        mHelper.getWindow().postDelayed(new Runnable() {

            public void run() {
                if (UtilControlView.getContext() == null) {
                    return;
                }
                
                mHelper.attach(aView.getContent(), isNew,
                        aFromId);

                getStack(mCategory);
            }
        }, 10);
    }

    /**
     * Returns null only when both the category map and the default stack are null, which is the
     * state after finish().
     */
    protected Stack<ControlCenterView> getStack(int aCategory) {
        Stack<ControlCenterView> stack;
        if (mCategoryMap == null) {
            stack = mDefaultStack;
        } else {
            stack = mCategoryMap.get(aCategory);
            if (stack == null)
                stack = mDefaultStack;
        }
        return stack;
    }

    /**
     * Returns null for ids that ContentCreator does not build, and callers treat null as "do
     * nothing".
     */
    protected ControlCenterView createView(int aId) {
        NdFrameInnerContent content = ContentCreator.createContent(mContext,
                aId);
        return content == null ? null : new ControlCenterView(aId, content);
    }

    private ControlCenterView changeView(ControlCenterView aCurrentView) {
        ControlCenterView result = aCurrentView;
        boolean portrait = UtilControlView.screenIsPortrait();
        // XOR is true only when orientations differ, e.g. a page built in portrait while the
        // screen is now landscape.
        if (aCurrentView.mContent.getPortrait() ^ portrait) {
            NdFrameInnerContent content = aCurrentView.mContent
                    .onConfigurationChanged(0);
            content.setId(aCurrentView.mContent.getId());
            content.setPortrait(portrait);
            // The content may return itself, in which case the stack entry is left as it is.
            if (content != aCurrentView.mContent) {
                Stack<ControlCenterView> categoryStack = getStack(mCategory);
                int index = categoryStack.indexOf(aCurrentView);
                // If the view is not in the current category's stack, the original view is
                // returned unchanged.
                if (-1 != index) {
                    categoryStack.remove(index);
                    result = new ControlCenterView(aCurrentView.mId, content);
                    result.mFlag = aCurrentView.mFlag;
                    categoryStack.add(index, result);
                }
            }
        }

        return result;
    }
}
