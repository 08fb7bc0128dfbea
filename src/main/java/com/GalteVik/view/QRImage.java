/*
 * Shows a QR code for a stored string in a square ImageView. The view is sized to half the smaller
 * screen dimension. Content given to updateQRView is only drawn once the view has a width: the
 * first onSizeChanged from width 0 calls initView, which sets the init flag and draws any content
 * stored before then. Drawing goes through createQR_IconImage. It asks createQRImage for a cropped
 * code bitmap at the view width, paints a centered icon over a copy, and sets that copy as the
 * image.
 */
package com.GalteVik.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.galdador.easily.make.R;
import com.utils.Image.BitmapUtil;

import java.util.Hashtable;

/**
 * 这是一个能够显示二维码图片的控件
 *
 */
@SuppressLint("Recycle")
public class QRImage extends ImageView
{
	/**
	 * Kept for the window manager lookup in onMeasure and for resource access when decoding the
	 * logo.
	 */
	private Context mContext;
	/**
	 * False until initView runs; while false, updateQRView only stores content, because getWidth()
	 * would still be 0 and the code would be encoded at size 0.
	 */
	private boolean isInit=false;

	/**
	 * 二维码中心显示的图标id
	 */
    int logoId;

	/**
	 * 二维码的显示内容
	 */
	private String QRcontentString;

	public QRImage(Context context)
	{
		super(context);
		mContext = context;
	}

	public QRImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		// Index 0 of the scanBar attributes holds a drawable name; getIdentifier yields 0 when no
		// drawable has that name.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scanBar);
		String logo = a.getString(0);
		logoId = context.getResources().getIdentifier(logo, "drawable", context.getPackageName());
	}

	public QRImage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
	}

	public String getQRcontentString()
	{
		return QRcontentString;
	}


	public void initView(){
		isInit=true;
		if (QRcontentString!=null){
			// Draws with the laid-out width and the logo resolved in the constructor.
			createQR_IconImage(QRcontentString,getWidth(),null);
		}
	}




	/**
	 * 更新二维码内容
	 * 
	 * @param QRcontentString
	 */
	public void updateQRView(String QRcontentString)
	{

		// Stored even before init so that initView can draw it later.
		this.QRcontentString = QRcontentString;
		if (isInit&&this.QRcontentString!=null){
			createQR_IconImage(this.QRcontentString, getWidth(),null);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		Display screen = wm.getDefaultDisplay();
		// Ignores the parent's measure specs; for example, a 1080x1920 display gives a 540x540
		// view.
		int WidthAndHeight = Math.min(screen.getWidth(), screen.getHeight())/2;
		setMeasuredDimension(WidthAndHeight, WidthAndHeight);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// An old width of 0 marks the first layout, so the code is drawn once the real width is
		// known.
		if (0==oldw){
			initView();
		}

	}

	/**
	 * 通过content生成二维码图片
	 * 
	 * @param content
	 *            要生成二维码图片的内容
	 * @param WidthAndHeight
	 *            二维码图片的宽高
	 * @return Bitmap 二维码图片
	 */
	public Bitmap createQRImage(String content, int WidthAndHeight) {
		try
		{
			// 判断URL合法性
			if (content == null|| "".equals(content) || content.length() < 1) {
				return null;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// UTF-8 lets non-ASCII content be encoded.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
			BitMatrix matrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, WidthAndHeight, WidthAndHeight, hints);
			int width = WidthAndHeight;
			int height = WidthAndHeight;
			// 二维矩阵转为一维像素数组,也就是一直横着排了
			int[] pixels = new int[width * height];
			// Zero means not yet known; the first black module found sets it and restarts the
			// scan.
			int margin = 0;
			for (int y = 0; y < height; y++)
			{
				for (int x = 0; x < width; x++)
				{
					// Once the margin is known, pixels within it of any edge become transparent
					// instead of taking the matrix color.
					if (margin > 0 && (y <= margin || y >= height - margin
							|| x <= margin || x >= width - margin))
					{
						pixels[y * width + x] = Color.TRANSPARENT;
						continue;
					}
					if (matrix.get(x, y))
					{
						if (margin == 0)
						{
							// 由第一个黑点确定留白宽度,然后从头重新扫描
							margin = x > 0 ? x / 2 : y / 2;
							// Half the distance from the edge to the first black module becomes
							// the margin, and y is set so the loop increment restarts at row 0;
							// e.g. a 540-wide matrix whose first black module is at x=40 gives
							// margin 20.
							y = -1;
							break;
						} else
						{
							pixels[y * width + x] = Color.BLACK;
						}

					} else
					{
						pixels[y * width + x] = Color.WHITE;
					}
				}

			}
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

			// Crops the margin off each side; with width 540 and margin 20 the result is 500x500
			// taken from (20,20).
			int w = width - margin * 2;
			int h = height - margin * 2;
			return Bitmap.createBitmap(bitmap, margin, margin, w, h, null, false);
		} catch (WriterException e) {
			// Encoding failures are printed and fall through to a null result, which
			// createQR_IconImage treats as nothing to draw.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 生成带Icon的二维码图片
	 * 
	 * @param content
	 * @param WidthAndHeight
	 * @param resIdOrUriIcon
	 *            为空时使用 logoId 对应的图标
	 */
	public void createQR_IconImage(String content, int WidthAndHeight,
                                          String resIdOrUriIcon)
	{
		// 获取Qcbitmap
		Bitmap mQRbitmap = createQRImage(content, WidthAndHeight);
		// A null code bitmap, from empty content or an encoding failure, leaves the current image
		// unchanged.
		if (mQRbitmap != null)
		{
			// 获取Iconbitmap
			Bitmap mIcon;
			if (resIdOrUriIcon != null)
			{
                // The icon is requested at a tenth of the requested size, e.g. 54x54 for 540.
                mIcon = BitmapUtil.getImage(resIdOrUriIcon, WidthAndHeight/10,WidthAndHeight/10);
			} else
			{
				// Falls back to the logo resolved from the layout attribute.
				mIcon = BitmapFactory.decodeResource(mContext.getResources(), logoId);
			}
			// 添加icon
			Bitmap bitmap = Bitmap.createBitmap(mQRbitmap.getWidth(),
					mQRbitmap.getHeight(), mQRbitmap.getConfig());
			Canvas canvas = new Canvas(bitmap);
			// draw QR
			canvas.drawBitmap(mQRbitmap, 0, 0, null);
			// draw icon; without one (logoId 0, or no such image) the code is drawn alone
			if (mIcon != null)
			{
				// Centers the icon on the cropped code, which is smaller than WidthAndHeight by
				// twice the margin.
				canvas.drawBitmap(mIcon, mQRbitmap.getWidth() / 2
						- mIcon.getWidth() / 2, mQRbitmap.getHeight() / 2
						- mIcon.getHeight() / 2, null);
			}
			this.setImageBitmap(bitmap);
		}

	}

}
