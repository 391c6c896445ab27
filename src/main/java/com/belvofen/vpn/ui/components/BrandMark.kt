/*
 * Holds a logo made of five filled four-point polygons in a fixed source coordinate space and
 * turns them into Compose paths and brushes for a chosen center and size. prepare maps every
 * vertex and gradient endpoint through toCanvasX and toCanvasY, which move the source bounding-box
 * center onto the requested center and scale by size over the box width. The resulting Prepared
 * lists paths and brushes in the same order as pieces, so index i of one matches index i of the
 * other. The paths hold absolute canvas coordinates, so a new center, size or tint needs a new
 * prepare call.
 */
package com.belvofen.vpn.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor

object BrandMark {
    // Width / height of the mark's bounding box: 76.8 / 74.0
    const val AspectRatio = 1.0378379f

    /**
     * Bounding box of every vertex across all pieces, in source units.
     */
    private const val MinX = 26.6f
    private const val MinY = 27.6f
    private const val MaxX = 103.4f
    private const val MaxY = 101.6f
    /**
     * The scale is size / Span, so the mark's width equals the requested size and its height is
     * 74.0 × scale; for example, size 76.8 gives scale 1 and height 74.
     */
    private const val Span = MaxX - MinX // 76.8
    private const val CenterX = (MinX + MaxX) / 2f // 65.0
    private const val CenterY = (MinY + MaxY) / 2f // 64.6

    /**
     * For example, with center (100, 100) and scale 2, svgX 103.4 maps to (103.4 − 65) × 2 + 100 =
     * 176.8.
     */
    private fun toCanvasX(center: Offset, scale: Float, svgX: Float): Float =
        (svgX - CenterX) * scale + center.x

    private fun toCanvasY(center: Offset, scale: Float, svgY: Float): Float =
        (svgY - CenterY) * scale + center.y

    /**
     * points holds flattened x,y pairs in source units; the gradient endpoints are also in source
     * units and are mapped the same way as the vertices.
     */
    class Piece(
        val points: FloatArray,
        val gradStart: Offset,
        val gradEnd: Offset,
        val colorStart: Color,
        val colorEnd: Color,
    )

    /**
     * Pieces are drawn in list order, so a later piece paints over an earlier one wherever they
     * overlap.
     */
    internal val pieces: List<Piece> = listOf(
        Piece(
            points = floatArrayOf(47.6f, 27.6f, 68.2f, 55.6f, 60.6f, 64.2f, 40.6f, 37.2f),
            gradStart = Offset(46f, 33f), gradEnd = Offset(62f, 58f),
            colorStart = Color(0xFFC9FA1D), colorEnd = Color(0xFFD6FE2B),
        ),
        Piece(
            points = floatArrayOf(87.8f, 33.6f, 87.8f, 52.4f, 68.8f, 76.6f, 61.6f, 68.4f),
            gradStart = Offset(67f, 70f), gradEnd = Offset(85f, 42f),
            colorStart = Color(0xFF9CEB06), colorEnd = Color(0xFF8CDD00),
        ),
        Piece(
            points = floatArrayOf(26.6f, 55.4f, 41.4f, 55.4f, 66.4f, 89.6f, 58.4f, 100.6f),
            gradStart = Offset(34f, 57f), gradEnd = Offset(60f, 92f),
            colorStart = Color(0xFF9DE904), colorEnd = Color(0xFFDEFE34),
        ),
        Piece(
            points = floatArrayOf(59.6f, 101.6f, 88.0f, 65.4f, 103.4f, 65.4f, 75.2f, 101.6f),
            gradStart = Offset(68f, 98f), gradEnd = Offset(94f, 68f),
            colorStart = Color(0xFFDCFE31), colorEnd = Color(0xFF95E502),
        ),
        Piece(
            points = floatArrayOf(95.2f, 44.6f, 103.4f, 55.2f, 103.4f, 65.4f, 88.0f, 65.4f),
            gradStart = Offset(94f, 64f), gradEnd = Offset(97f, 49f),
            colorStart = Color(0xFF379A00), colorEnd = Color(0xFF4FB512),
        ),
    )

    /** Pre-computed mark for drawing: fill paths and gradient brushes. For a monochrome [tint], the
     *  colors are ignored and all pieces use solid brushes. */
    class Prepared(internal val paths: List<Path>, internal val brushes: List<Brush>)

    fun prepare(center: Offset, size: Float, tint: Color? = null): Prepared {
        // A size of 0 gives scale 0 and collapses every point onto center.
        val scale = size / Span
        val paths = ArrayList<Path>(pieces.size)
        val brushes = ArrayList<Brush>(pieces.size)
        for (piece in pieces) {
            val p = piece.points
            val path = Path().apply {
                moveTo(toCanvasX(center, scale, p[0]), toCanvasY(center, scale, p[1]))
                var i = 2
                // The loop reads pairs, so points must hold an even number of floats, at least
                // two.
                while (i < p.size) {
                    lineTo(toCanvasX(center, scale, p[i]), toCanvasY(center, scale, p[i + 1]))
                    i += 2
                }
                // close joins the last vertex back to the first, giving a filled quadrilateral.
                close()
            }
            paths.add(path)
            brushes.add(
                if (tint != null) {
                    SolidColor(tint)
                } else {
                    Brush.linearGradient(
                        colors = listOf(piece.colorStart, piece.colorEnd),
                        start = Offset(toCanvasX(center, scale, piece.gradStart.x), toCanvasY(center, scale, piece.gradStart.y)),
                        end = Offset(toCanvasX(center, scale, piece.gradEnd.x), toCanvasY(center, scale, piece.gradEnd.y)),
                    )
                }
            )
        }
        return Prepared(paths, brushes)
    }
}
