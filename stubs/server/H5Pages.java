/*
 * Part of the stand-in shop server (not the real one): the H5 pages the app opens under
 * RetrofitFactory.H5URL (notice detail, shared goods and tree pages, commission rules, the payment
 * result, the banners' pages) as small HTML pages made from the state, and the pictures the seed names
 * under /img/ (PNG pictures drawn on request: a coloured tile with its name).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import server.ShopServer.ApiError;
import server.ShopServer.Reply;
import server.ShopServer.Req;
import server.State.Goods;
import server.State.Sku;

public class H5Pages {

    private static final Map<String, byte[]> IMAGES = new HashMap<>();

    static void register(ShopServer s) {
        s.routePrefix("/img/", H5Pages::image);
        s.route("/home/noticeDetail", H5Pages::notice);
        s.route("/classify/goods", H5Pages::goods);
        s.route("/tree/treeDetail", H5Pages::tree);
        s.route("/my/commissionRule", r -> {
            JsonObject a = r.state.object("articles").getAsJsonObject("commissionRule");
            return page(text(a, "title"), text(a, "content"));
        });
        s.route("/pay/success", r -> page("支付结果", "<p>支付成功，请返回应用查看订单。</p>"));
        s.routePrefix("/h5/page/", r -> {
            JsonObject p = r.state.object("pages").getAsJsonObject(r.path.substring("/h5/page/".length()));
            if (p == null) {
                return page("页面不存在", "<p>页面不存在</p>");
            }
            return page(text(p, "title"), text(p, "content"));
        });
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A whole page: title and body HTML. */
    public static Reply page(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body style=\"font-family:sans-serif;padding:16px\"><h2>" + esc(title) + "</h2>"
                + body + "</body></html>");
    }

    private static Object notice(Req r) {
        JsonObject n = Catalog.notice(r.state, r.intParam("id", 0));
        if (n == null) {
            return page("公告不存在", "<p>该公告不存在或已删除</p>");
        }
        return page(text(n, "title"), "<p style=\"color:#999\">" + esc(text(n, "time")) + "</p><p>"
                + esc(text(n, "content")) + "</p>");
    }

    private static Object goods(Req r) {
        Goods g = r.state.goods.get(r.intParam("goodsId", 0));
        if (g == null) {
            return page("商品不存在", "<p>该商品不存在</p>");
        }
        Sku sku = g.sku(r.str("skuId"));
        if (sku == null) {
            sku = g.defaultSku();
        }
        StringBuilder b = new StringBuilder();
        b.append("<img style=\"width:100%\" src=\"").append(esc(r.server.url(g.icon))).append("\">");
        b.append("<p>").append(esc(g.content)).append("</p>");
        if (sku != null) {
            b.append("<p>").append(esc(g.specText(sku))).append(" ¥").append(Catalog.money(sku.discountPrice)).append("</p>");
        }
        b.append(g.status == 0 ? "<p>下载应用即可购买</p>" : "<p>商品已下架</p>");
        return page(g.title, b.toString());
    }

    private static Object tree(Req r) {
        int id = r.intParam("id", 0);
        for (JsonElement e : r.state.array("trees")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("id").getAsInt() == id) {
                return page(text(t, "title"), "<img style=\"width:100%\" src=\"" + esc(r.server.url(text(t, "icon")))
                        + "\"><p>" + esc(text(t, "content")) + "</p><p>产地：" + esc(text(t, "originPlace")) + "</p>");
            }
        }
        return page("果树不存在", "<p>该果树不存在</p>");
    }

    /** /img/NAME.png: a tile whose colour follows the name, with the name written on it. */
    private static Object image(Req r) throws IOException {
        String name = r.path.substring("/img/".length());
        if (!name.endsWith(".png") || name.length() < 5) {
            throw new ApiError(404, "图片不存在");
        }
        byte[] png;
        synchronized (IMAGES) {
            png = IMAGES.get(name);
        }
        if (png == null) {
            png = draw(name.substring(0, name.length() - 4));
            synchronized (IMAGES) {
                IMAGES.put(name, png);
            }
        }
        return Reply.raw("image/png", png);
    }

    static byte[] draw(String label) throws IOException {
        System.setProperty("java.awt.headless", "true");
        boolean wide = label.contains("banner");
        int w = wide ? 750 : 300;
        int h = 300;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int hash = label.hashCode();
        g.setColor(new Color(120 + (hash & 0x7f), 120 + ((hash >> 8) & 0x7f), 120 + ((hash >> 16) & 0x7f)));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 36));
        g.drawString(label, 20, h / 2 + 12);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
