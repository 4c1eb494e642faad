/*
 * Binds one Article to a list row's views: an image shown with Glide, or a video in VideoPlayer,
 * plus a Lottie loading animation and a download button. loadContent is the entry point. It clears
 * the old click listeners, then branches on the image type to loadImage, loadVideo or pauseVideo.
 * Each of those first switches view visibility through showImage or showVideo. Downloads ask for
 * the write-storage permission first. An image is saved from Glide's disk cache with a watermark
 * on an IO thread, so saving only works once loadImage has finished. A video is handed to
 * HttpDownManager and registered with MediaStore when it completes.
 */
package com.beldanex.funny.gif.maker.common.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.base.library.rxPermissions.RxPermissions
import com.base.library.rxRetrofit.downlaod.DownInfo
import com.base.library.rxRetrofit.downlaod.HttpDownManager
import com.base.library.rxRetrofit.listener.HttpDownOnNextListener
import com.base.library.rxRetrofit.utils.DownDbUtil
import com.base.library.utils.utilcode.util.FileIOUtils
import com.base.library.utils.utilcode.util.ImageUtils
import com.base.project.base.extension.onThrottledClick
import com.base.project.base.extension.showToast
import com.base.project.watermark.Watermark
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.bean.Article
import com.beldanex.funny.gif.maker.common.glide.cache.GlideUtil
import com.beldanex.funny.gif.maker.common.photo.PhotoActivity
import com.beldanex.funny.gif.maker.common.view.VideoPlayer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream

/**
 * Holds the row's views and its article for the whole binding; a new instance is expected per
 * bind, since every method reads the same article field.
 */
class ArticleContentUtils(
    private val context: Context,
    private val ivImage: ImageView,
    private val tvDownload: TextView,
    private val videoPlayer: VideoPlayer,
    private val lavLoading: LottieAnimationView,
    private val article: Article
) {

    fun loadContent() {
        // A recycled row must not keep the previous article's actions.
        ivImage.setOnClickListener(null)
        tvDownload.setOnClickListener(null)
        // A type other than "jpg" or "video" matches no branch, so visibility stays as the
        // previous bind left it and only the listeners are cleared.
        when (article.image.type) {
            "jpg" -> {
                loadImage()
            }
            "video" -> {
                // A video article whose show field is not "video" still gets a visible player, but
                // paused and with no download action bound.
                if (article.show == "video") {
                    loadVideo()
                } else {
                    pauseVideo()
                }
            }
        }
    }

    /**
     * showImage starts the loading animation before the request, and both listener callbacks hide
     * it, so it stops whether the load succeeds or fails.
     */
    private fun loadImage() {
        showImage()
        // The thumbnail request is shown until the full image arrives; override decodes at the
        // article's stated view size instead of the ImageView's measured size.
        Glide.with(context)
            .load(article.image.url)
            .override(article.image.viewSize.width, article.image.viewSize.height)
            .placeholder(R.drawable.placeholder)
            .thumbnail(
                Glide
                    .with(context)
                    .load(article.image.thumbnail)
            )
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    hideLoading()
                    // Returning false lets Glide carry on with its normal handling of the target
                    // instead of treating the event as consumed here.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    hideLoading()
                    return false
                }
            })
            .into(ivImage)

        // Tapping to view full screen is bound only when a URL exists, because PhotoActivity is
        // started with a non-null URL.
        if (article.image.url.isNullOrEmpty().not()) {
            ivImage.onThrottledClick {
                PhotoActivity.start(context, article.image.url!!)
            }
        }

        // The permission result arrives asynchronously, and saveImage runs only when it is
        // granted.
        tvDownload.onThrottledClick {
            val rxPermissions = RxPermissions.getInstance(context)
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(Consumer { aBoolean ->
                if (aBoolean!!) {
                    saveImage()
                } else {
                    showToast(context.getString(R.string.no_permission))
                }
            })
        }
    }

    @SuppressLint("CheckResult")
    private fun saveImage() {
        // The cache is checked on the calling thread first so the user gets an immediate message
        // if the image has not finished loading; the map step reads the cache again on the IO
        // thread.
        val exists = GlideUtil.getCachedFile(article.image.url!!)
        if (exists != null) {
            Observable.just(article.image.url!!)
                .subscribeOn(Schedulers.io())
                .map(Function<String, Intent> {
                    // The file is placed under memesmaker/downloads on external storage and named
                    // by the current millisecond time, so a timestamp of 1234 gives 1234.jpg.
                    val rootFile = File(Environment.getExternalStorageDirectory().toString() + "/memesmaker/downloads")
                    val destinationFile = File(rootFile, System.currentTimeMillis().toString() + ".jpg")
                    val file = GlideUtil.getCachedFile(article.image.url!!)!!
                    var bitmapFile = FileInputStream(file.absolutePath).use { BitmapFactory.decodeStream(it) }

                    // The watermark goes at the left bottom with alpha 255. A null result becomes
                    // an exception, and the error consumer shows save_fail followed by that
                    // message.
                    bitmapFile = Watermark.getInstance()
                        .addWatermark(
                            context,
                            bitmapFile,
                            R.mipmap.ic_water_mark,
                            "left_bottom",
                            255
                        ) ?: throw NullPointerException("Bitmap is null")

                    FileIOUtils.writeFileFromBytesByStream(
                        destinationFile,
                        ImageUtils.bitmap2Bytes(bitmapFile, Bitmap.CompressFormat.JPEG)
                    )

                    // The media-scan intent is built on the IO thread, but it is broadcast only
                    // after observeOn switches back to the main thread, together with the success
                    // toast.
                    val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val contentUri = Uri.fromFile(destinationFile)
                    scanIntent.data = contentUri

                    return@Function scanIntent
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { intent ->
                    showToast(R.string.save_success)
                    context.sendBroadcast(intent)
                }, Consumer { throwable ->
                    showToast(context.getString(R.string.save_fail).plus(throwable.message))
                })
        } else {
            showToast(context.getString(R.string.cannot_download_before_load_finish))
        }
    }

    private fun loadVideo() {
        showVideo()

        with(videoPlayer) {
            // Playback is paused before setUp so the previous source does not keep playing while
            // the player is configured for this article.
            this.pausePlayback()
            setUp(article.image.url, true, null, null, "")
            this.fullscreenButton.onThrottledClick {
                findViewById<VideoPlayer>(R.id.videoPlayer).startFullScreen(context, false, true)
            }

            this.setLooping(true)
            this.setShowPauseCover(true)
            this.setAutoFullWithSize(true)
            this.setReleaseWhenLossAudio(false)
            this.setShowFullAnimation(false)
            this.startPlayback()
        }

        // This uses the same permission gate as images, but the video download needs no cached
        // file.
        tvDownload.onThrottledClick {
            val rxPermissions = RxPermissions.getInstance(context)
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(Consumer { aBoolean ->
                    if (aBoolean!!) {
                        downloadVideo()
                    } else {
                        showToast(context.getString(R.string.no_permission))
                    }
                })
        }
    }

    private fun downloadVideo() {
        // The timestamp serves as both the download record id and the file name, so id 1234 saves
        // to 1234.mp4.
        val id = System.currentTimeMillis()
        val rootFile = File(Environment.getExternalStorageDirectory().toString() + "/memesmaker/downloads")
        val destinationFile = File(rootFile, "$id.mp4")
        // If a stored record already has this id, it is reused as is and skips the setup and
        // listener below; otherwise a new record is created, saved and given a listener.
        var info = DownDbUtil.getInstance().queryDownBy(id)

        if (info == null) {
            info = DownInfo()
            info.setId(id)
            info.setUrl(article.image.url)
            info.setUpdateProgress(true)
            info.setSavePath(destinationFile.absolutePath)
            DownDbUtil.getInstance().save(info)

            info.setListener(object : HttpDownOnNextListener<DownInfo>() {

                override fun onNext(t: DownInfo?) {
                    // progress updates are ignored
                }

                override fun onStart() {
                    showToast(R.string.downloading)
                }

                // On completion, the saved path is inserted into MediaStore's external video table
                // as video/mp4 so media apps can find it.
                override fun onComplete() {
                    val values = ContentValues()
                    values.put(MediaStore.Video.Media.DATA, info.savePath)
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                    context.contentResolver.insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        values
                    )
                    showToast(R.string.save_success)
                }
            })
        }
        // The download is started both for a reused record and for a newly created one.
        HttpDownManager.getInstance().startDown(info)
    }

    /**
     * This keeps the player visible but stopped, for video articles that should not autoplay.
     */
    private fun pauseVideo() {
        showVideo()
        videoPlayer.pausePlayback()
    }

    private fun showImage() {
        // The player is paused before it is hidden so its sound does not go on behind the image.
        videoPlayer.pausePlayback()
        videoPlayer.visibility = View.GONE
        ivImage.visibility = View.VISIBLE

        // The animation is started here and stopped by the Glide listener in loadImage.
        showLoading()
    }

    private fun showVideo() {
        videoPlayer.visibility = View.VISIBLE
        ivImage.visibility = View.GONE
        // The video branches never use the Lottie animation, so it is hidden whenever the row
        // switches to video.
        hideLoading()
    }

    private fun showLoading() {
        lavLoading.visibility = View.VISIBLE
        lavLoading.playAnimation()
    }

    private fun hideLoading() {
        lavLoading.visibility = View.GONE
        lavLoading.cancelAnimation()
    }
}
