/*
 * Serves as the lazy initializer for RoundProgressView's ring rectangle: it builds a square RectF
 * centred on the owner's centre with a side of twice its radius. The values are read only at first
 * use; RoundProgressView.getRectF overwrites them before each draw.
 */
package com.dalterex.idev.sdk.base.ui.widget;

import android.graphics.RectF;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CircleRectProvider extends Lambda<RectF> implements Function0<RectF> {
   public final RoundProgressView owner;

   public CircleRectProvider( RoundProgressView view) {
      super(0);
      this.owner = view;
   }

   @Override
   public final RectF invoke() {
      // For example, centre (50, 40) and radius 30 give left 20, top 10, right 80, bottom 70.
      return new RectF(RoundProgressView.centerXOf(this.owner) - RoundProgressView.radiusOf(this.owner), RoundProgressView.centerYOf(this.owner) - RoundProgressView.radiusOf(this.owner), RoundProgressView.centerXOf(this.owner) + RoundProgressView.radiusOf(this.owner), RoundProgressView.centerYOf(this.owner) + RoundProgressView.radiusOf(this.owner));
   }

}
