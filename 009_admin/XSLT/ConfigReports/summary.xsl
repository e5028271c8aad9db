<?xml version="1.0" encoding="UTF-8"?>
<!-- Configuration report: the items of each folder and their parameters, as an HTML page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:param name="tdiObjectName"/>
  <xsl:param name="tdiObjectType"/>
  <xsl:param name="tdiToday"/>
  <xsl:param name="tdiConfigName"/>
  <xsl:param name="tdiLocal"/>

  <xsl:template match="/">
    <html>
      <head><title>Report <xsl:value-of select="$tdiObjectName"/></title></head>
      <body>
        <h1><xsl:value-of select="$tdiObjectType"/>: <xsl:value-of select="$tdiObjectName"/></h1>
        <p>Configuration <xsl:value-of select="$tdiConfigName"/>, <xsl:value-of select="$tdiToday"/></p>
        <xsl:for-each select="*/*">
          <h2><xsl:value-of select="@name"/></h2>
          <xsl:for-each select="*">
            <h3><xsl:value-of select="name()"/>&#160;<xsl:value-of select="@name"/></h3>
            <table border="1">
              <xsl:for-each select=".//parameter">
                <tr>
                  <td><xsl:value-of select="name(..)"/>&#160;<xsl:value-of select="../@name"/></td>
                  <td><xsl:value-of select="@name"/></td>
                  <td><xsl:value-of select="."/></td>
                </tr>
              </xsl:for-each>
            </table>
          </xsl:for-each>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
