/*
 * Holds soft references to BitmapPicture1 objects in a Hashtable keyed by position plus url. A
 * ReferenceQueue reports the referents the garbage collector has cleared. cacheBitmapPicture1
 * purges those queued entries before each insert, and clearCache empties the table and then
 * requests collection and finalization.
 */
package com.jaltero.redpepper.net;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class ImageCache1 {
	private static ImageCache1 cache; 
	private Hashtable<String,BitmapPicture1ref> bitmapPictureRefs =new Hashtable<String,BitmapPicture1ref>(); 
	private ReferenceQueue<BitmapPicture1> q =new ReferenceQueue<BitmapPicture1>(); 
    public static ImageCache1 getInstance(){
    	if(cache == null){
    		cache = new ImageCache1();
    	}
    	return cache;
    }
    private ImageCache1(){
    	
    }
    class BitmapPicture1ref extends SoftReference<BitmapPicture1>{ 
    	private String _key; //每个缓存图片都有一个名字，由位置和url组成
    	public BitmapPicture1ref(BitmapPicture1 r,ReferenceQueue<BitmapPicture1> q){ 
    		super(r,q);
    		// The position and url are joined with no separator, so position 12 with url 3.jpg and
    		// position 1 with url 23.jpg both give the key 123.jpg.
    		_key = r.getPosition()+r.getUrl();
    	}

    	public String getKey() { 
    	return _key; 
    	} 
    	}
    
    private void cacheBitmapPicture1(BitmapPicture1 bp){
		cleanCache();//清除垃圾引用对象 
		BitmapPicture1ref cf =new BitmapPicture1ref(bp,q); //创建该引用对象 
		bitmapPictureRefs.put(cf.getKey(),cf); //添加到缓存队列之中
    }
    
    private void cleanCache(){
		BitmapPicture1ref ref =null; 
		while((ref =(BitmapPicture1ref)q.poll())!=null){ 
			bitmapPictureRefs.remove(ref.getKey());
		}
    }
    
    public void clearCache(){
		cleanCache();
		bitmapPictureRefs.clear();
		System.gc();
		System.runFinalization();
    }
}
