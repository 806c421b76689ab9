/*
 * Shows network images in ImageViews through a single instance. Each display call tags the view
 * with its URL, then tries the memory cache, then the cache file on disk, and only then queues a
 * download. A URL already downloading gets the new request added to its pending list, so one
 * download serves them all. MainThreadDownloadListener and CompleteRunnable post results to the
 * main thread and empty that list. The pending map is a plain HashMap written by displayImage and
 * by those posted runnables.
 */
package com.alrinor.library.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.alrinor.library.base.App;
import com.alrinor.library.util.FileUtils;
import com.alrinor.library.util.StorageDirs;
import com.alrinor.library.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;

/**
 * <p>Description : 图片加载器</p>
 */
public class ImageLoader
{
	
	/**
	 * URL to the requests waiting on its download; an entry is added when a download is submitted
	 * and removed by CompleteRunnable, and its presence makes later requests join.
	 */
	HashMap<String, LinkedList<LoadRequest>> pendingRequests;
	
	/**位图缓存 */
	BitmapCache                      bitmapCache;
	/** 定长线程池*/
	private ExecutorService          executor;
	
	private static volatile ImageLoader instance;
	
	private Context                  context;
	
	/**
	 * Read once at construction from the isloadimg3g preference (default true); when false, new
	 * downloads start only with Wi-Fi connected.
	 */
	private boolean                  allowMobileLoad = true;
	
	/**
	 * Main-looper handler that the download listener posts progress and completion work to from
	 * executor threads.
	 */
	final Handler                    mainHandler     = new Handler(Looper.getMainLooper());
	
	private ImageLoader(Context context)
	{
		this.context = context;
		bitmapCache = BitmapCache.getInstance();
		// At most five downloads run at once; further tasks wait in the executor queue.
		executor = Executors.newFixedThreadPool(5);
		pendingRequests = new HashMap<String, LinkedList<LoadRequest>>();
		
		allowMobileLoad = new PrefsHolder(App.getInstance()).prefs.getBoolean("isloadimg3g", true);
	}
	
	/**
	 * The second argument, callers' sampleSize, is a target width, with 0 meaning 640. A
	 * bounds-only pass reads the dimensions, BitmapUtils turns them into a sample size, and the
	 * sampled decode follows. A null or missing path, an exception or an out-of-memory all yield
	 * null.
	 */
	public static Bitmap decodeBitmap(String filePath, int reqWidth)
	{
		Bitmap bitmap = null;
		if (filePath != null && new File(filePath).exists())
		{
			
			try
			{
				if (reqWidth == 0)
				{// 设置默认图片最大宽高
					reqWidth = 640;
				}
				
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// This pass only fills the dimensions into options and allocates no pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);
				
				bitmap = BitmapUtils.decodeSampledFile(filePath, BitmapUtils.computeSampleSize(options, reqWidth));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			catch (OutOfMemoryError e)
			{
				System.gc();
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	public static ImageLoader getInstance()
	{
		if (instance == null)
		{
			synchronized (ImageLoader.class)
			{
				if (instance == null)
				{
					// Bound to the App context rather than any caller's context.
					instance = new ImageLoader(App.getInstance());
				}
			}
		}
		return instance;
	}
	
	/**
	 * <p>清除全部文件缓存
	 * @param context 上下文
	 */
	public static boolean clearDiskCache(Context context)
	{
		boolean res = false;
		File cacheDir = CacheFiles.getCacheDirectory(context);
		if (cacheDir.exists())
		{
			// Deletes only names ending in png, jpg or gif in any case, so .tmp files stay. The
			// first exception, such as a name under three characters, stops the loop and returns
			// false; otherwise the result is true.
			File[] files = cacheDir.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				
				try
				{
					int length = files[i].getName().length();
					String suffix = files[i].getName().substring(length - 3, length);
					if (suffix.equalsIgnoreCase("PNG") || suffix.equalsIgnoreCase("JPG") || suffix.equalsIgnoreCase("GIF"))
					{
						files[i].delete();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return res;
				}
			}
		}
		res = true;
		return res;
	}
	
	/**
	 * <p>从内存缓存中加载请求图片（以便同步刷新页面，避免空图片一闪而过现象）
	 * @param request 请求对象
	 * @return 图片加载是否成功
	 */
	private boolean loadFromMemory(LoadRequest request)
	{
		String key = request.url;
		if (request.sampleSize != 0)
		{
			// The bare URL is the full-size key; otherwise the key is url?size. A hit means an
			// earlier decode at this exact size.
			key = request.url + "?" + request.sampleSize;
		}
		Bitmap cacheBitmap = bitmapCache.getBitmap(key);
		boolean isLoaded = false;
		if (cacheBitmap != null)
		{
			request.checkCallback();
			request.deliver(cacheBitmap, null);
			isLoaded = true;
		}
		
		return isLoaded;
	}
	
	/**
	 * <p>从磁盘缓存中加载请求图片（以便同步刷新页面，避免空图片一闪而过现象）
	 * @param request 请求对象
	 * @return 图片加载是否成功
	 */
	private boolean loadFromDisk(LoadRequest request)
	{
		boolean result = false;
		// Gif 直接由缓存文件创建 GifDrawable，不放入内存缓存
		if (CacheFiles.isGifFile(request.url))
		{
			// GIFs are rebuilt from the cache file on each call and never enter the memory cache;
			// any exception or error from the constructor counts as a miss.
			try
			{
				GifDrawable gifDrawable = new GifDrawable(CacheFiles.getCacheFilePath(request.url, context));
				request.checkCallback();
				request.deliver(null, gifDrawable);
				result = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			catch (Error e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// A missing cache file makes decodeBitmap return null and so a miss; a hit is stored
			// under the key loadFromMemory looks up.
			Bitmap bitmap = decodeBitmap(CacheFiles.getCacheFilePath(request.url, context), request.sampleSize);
			if (bitmap != null)
			{
				String key = request.url;
				if (request.sampleSize != 0)
				{
					key = request.url + "?" + request.sampleSize;
				}
				bitmapCache.putBitmap(key, bitmap);
				request.checkCallback();
				request.deliver(bitmap, null);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * <p>将缓存中该图片删除
	 * @param url 需要删除的图片原图的url
	 */
	public final void evictCache(String url)
	{
		// Only the entry under the bare URL, the full-size key, leaves memory.
		bitmapCache.removeBitmap(url);
		
		String fileName = CacheFiles.buildCacheFileName(url);
		
		if (StorageDirs.isExternalStorageMounted())
		{
			if (fileName == null)
			{
				fileName = "";
			}
			File file = StorageDirs.getStorageDir(context, "imagesCache", true);
			
			try
			{
				File imageFile = new File(file + "/" + fileName);
				// The file is removed only when external storage is mounted and the file is
				// non-empty.
				if (imageFile.exists() && imageFile.length() > 0)
				{
					FileUtils.deleteFile(imageFile);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * <p>快速加载图片，不带加载中默认图片
	 * @param url 请求图片的url
	 * @param imageView 请求图片的View
	 */
	public final void displayImage(String url, ImageView imageView)
	{
		displayImageWithDefault(url, imageView, 0);
	}
	
	/**
	 * <p>快速加载图片，带加载中默认图片
	 * @param url 请求图片的url
	 * @param imageView 请求图片的View
	 * @param resId 资源图片
	 */
	public final void displayImageWithDefault(String url, ImageView imageView, int resId)
	{
		LoadRequest request = new LoadRequest();
		request.url = url;
		request.imageView = imageView;
		request.resourceId = resId;
		// Display calls always use size 0, so their keys are the bare URL and decoding uses the
		// 640 default width.
		request.sampleSize = 0;
		if (request.imageView != null)
		{
			// The tag marks which URL the view currently wants; deliver and reloadResource compare
			// against it, so a view reused for another URL ignores this request's late result.
			request.imageView.setTag(request.url);
			if (request.resourceId != 0)
			{
				request.loadResourceImage();
			}
		}
		
		// An empty URL, or one without "http", skips both caches and the download and shows only
		// the resource image.
		boolean result = StringUtils.isEmpty(request.url) ? false : request.url.contains("http");
		if (!result)
		{
			request.reloadResource();
			return;
		}
		
		
		// 如果能从内存中取到缓存图片则（同步加载，防止界面延迟空白等情况）
		if (loadFromMemory(request))
		{
			return;
		}
		// 否则尝试从磁盘缓存中加载请求图片
		if (loadFromDisk(request))
		{
			return;
		}
		
		// 如果缓存中都没有则需要启用另一线程加载图片
		LinkedList<LoadRequest> requests = pendingRequests.get(request.url);
		if (requests != null)
		{// 已有任务正在执行，只需订阅
			// Joins the in-flight download, and the Wi-Fi check below does not apply to it; the
			// result comes when CompleteRunnable drains the list.
			requests.add(request);
		}
		else
		{
			if (!allowMobileLoad)
			{
				ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (NetworkInfo.State.CONNECTED != netInfo.getState())
				{
					// Null bitmap and drawable make deliver fall back to the resource image, if
					// one is set, and no download starts.
					request.deliver(null, null);
					return;
				}
			}
			// 初始化订阅列表
			requests = new LinkedList<LoadRequest>();
			requests.add(request);
			// Registered before submitting so that requests arriving during the download find the
			// list and join it.
			pendingRequests.put(request.url, requests);
			
			DownloadTask task = new DownloadTask(context, request.url);
			task.setListener(new MainThreadDownloadListener(this, request.url));
			executor.submit(task);
		}
	}
}
