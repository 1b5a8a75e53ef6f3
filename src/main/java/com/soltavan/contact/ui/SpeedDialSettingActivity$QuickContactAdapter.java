package com.soltavan.contact.ui;

import com.soltavan.contact.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.util.ResourceManager;

import java.util.ArrayList;

public class SpeedDialSettingActivity$QuickContactAdapter extends BaseAdapter {

   private Context context;
   private LayoutInflater inflater;
   private ArrayList items;

   final SpeedDialSettingActivity activity;


   SpeedDialSettingActivity$QuickContactAdapter(SpeedDialSettingActivity activity, Context context, ArrayList items) {
      super();
      this.context = null;
      this.inflater = null;
      this.items = null;
      this.activity = activity;
      this.context = context;
      this.items = items;
      this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
   }

   public void changeData(ArrayList items) {
      this.items = items;
   }

   @Override
   public int getCount() {
      int count;
      if(this.items != null) {
         count = this.items.size();
      } else {
         count = 0;
      }

      return count;
   }

   @Override
   public Object getItem(int position) {
      Object item;
      // Positions at or past the end return null, which getView treats as "nothing to bind".
      if(position < this.getCount()) {
         item = this.items.get(position);
      } else {
         item = null;
      }

      return item;
   }

   @Override
   public long getItemId(int position) {
      return (long)position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ContactInfo contactInfo = (ContactInfo)this.getItem(position);
      View result;
      if(convertView == null) {
         // Recycled views are reused, so every branch below must reset the photo, the text and the
         // background it changes.
         convertView = (LinearLayout)this.inflater.inflate(2130903138, (ViewGroup)null);
      }

      if(contactInfo != null) {
         ImageView photoImage = (ImageView)convertView.findViewById(2131230924);
         TextView nameText = (TextView)convertView.findViewById(2131230925);
         ((ImageView)convertView.findViewById(2131231072)).setImageDrawable(this.getNumberDrawable(position));

         try {
            this.activity.themeSkin.loadSkin(convertView, "Theme.RootViewID", 22);
         } catch (OutOfMemoryError e) {
            System.gc();
         }

         // Position 0 always shows the fixed help cell, whatever entry the list holds there.
         if(position == 0) {
            nameText.setText(this.activity.getString(R.string.fav_help_me_engage));
            photoImage.setImageResource(R.drawable.jb_fav_photo_empty);
         } else if(contactInfo.m_Name.m_Value.length() < 1) {
            nameText.setText("");
            photoImage.setImageResource(0);
            Drawable background = ThemeSkin.getInstance(GoContactApp.getInstances().getApplicationContext()).getDrawable("ImageView", "addfav", 32);
            if(background != null) {
               convertView.setBackgroundDrawable(background);
            } else {
               convertView.setBackgroundResource(R.drawable.jb_call_cell_bg_noarmal);
            }
         } else {
            nameText.setText(contactInfo.m_Name.m_Value);
            // A type-based placeholder is shown first; the real photo replaces it when the
            // asynchronous load finishes.
            photoImage.setImageDrawable(ResourceManager.getContactsPhoto(GoContactApp.getInstances().getApplicationContext(), contactInfo.m_Type, "", 1));
            GoContactApp.getInstances().GetContactLogic().asynLoadPhoto(photoImage, contactInfo.m_PhotoId);
         }

         result = convertView;
      } else {
         result = convertView;
      }

      return result;
   }

   private Drawable getNumberDrawable(int position) {
      // Refreshes the activity's shared themeSkin field as a side effect.
      this.activity.themeSkin = ThemeSkin.getInstance(this.context);

      Drawable drawable;
      try {
         // Badge names are 1-based: position 0 loads "number1" and position 8 loads "number9". If
         // memory runs out, it falls back to "number1".
         drawable = this.activity.themeSkin.getDrawable("ImageView", "number" + (position + 1), 22);
      } catch (OutOfMemoryError e) {
         System.gc();
         drawable = this.activity.themeSkin.getDrawable("ImageView", "number1", 22);
      }

      return drawable;
   }
}
